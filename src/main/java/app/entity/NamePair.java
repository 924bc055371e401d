/*
 * Mutable pair of two strings, first and second, with no checks and no equals of its own.
 */
package app.entity;

public class NamePair {
    public String first;
    public String second;

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
