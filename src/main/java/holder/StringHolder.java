/*
 * Wraps one mutable public string field, so a value can be passed around and changed in place.
 */
package holder;

public class StringHolder {
    public String value;
}
