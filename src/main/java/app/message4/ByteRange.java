/*
 * Plain holder of a key with long start and end positions, with no range checks.
 */
package app.message4;

public class ByteRange {
    public String key;
    public long start;
    public long end;

}
