/*
 * Mutable record of a label, value, key, level and visibility flag; the fields are public and also
 * have plain getters and setters with no checks, so any holder can change an instance freely.
 */
package app.multimedia;

public class MemberRecord {

    public String label;
    public String value;
    public String key;
    public int level;
    public boolean visible;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public int getLevel() {
        return level;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
