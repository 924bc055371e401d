/*
 * Orders country items by sort key, placing "@" keys before all others and "#" keys after all
 * others, while any other keys compare as plain strings.
 */
package app.countrypicker;

import java.util.Comparator;

public class CountryCodeComparator implements Comparator<CountryItem> {
    @Override
    public int compare(CountryItem item1, CountryItem item2) {
        if (item1.getSortKey().equals("@") && item2.getSortKey().equals("@")){
            return 0;
        }

        if (item1.getSortKey().equals("#") && item2.getSortKey().equals("#")){
            return 0;
        }

        // This line is reached only when at most one of the two keys is "@" or "#". A null sort
        // key throws here or earlier.
        if (item1.getSortKey().equals("@") || item2.getSortKey().equals("#")){
            return -1;
        }

        if (item1.getSortKey().equals("#") || item2.getSortKey().equals("@")){
            return 1;
        }

        return item1.getSortKey().compareTo(item2.getSortKey());
    }
}
