/*
 * Holds one country row for the picker: a display name, a sort key, a national code, a hot flag
 * and optional highlight ranges that the list adapter reads.
 */
package app.countrypicker;

public class CountryItem {

    public String name;
    
    public String sortKey;
    
    public String nationalCode;
    
    public boolean hot;

    /**
     * A highlight string lists "start-end" character ranges joined by ":", such as "0-2:5-7".
     * CountryListAdapter colours those ranges in the matching text.
     */
    public String nameHighlight;

    public String nationalCodeHighlight;

    public CountryItem() {
    }

    /**
     * Copies the name, sort key, national code and hot flag but neither highlight field, so the
     * copy starts with no highlighting.
     */
    public CountryItem(CountryItem c){
        this.name = c.name;
        this.sortKey = c.sortKey;
        this.nationalCode = c.nationalCode;
        this.hot = c.hot;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public String getNationalCodeHighlight() {
        return nationalCodeHighlight;
    }

    public String getName() {
        return name;
    }

    public String getNameHighlight() {
        return nameHighlight;
    }

    public String getSortKey() {
        return sortKey;
    }

    public boolean isHot() {
        return hot;
    }

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }

    public void setNationalCodeHighlight(String nationalCodeHighlight) {
        this.nationalCodeHighlight = nationalCodeHighlight;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameHighlight(String nameHighlight) {
        this.nameHighlight = nameHighlight;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
