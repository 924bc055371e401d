/*
 * Bare public-field record of ids with version, count, key and flags.
 */
package im.message;

public class MsgIndex {
    public long[] ids;
    public int version;
    public int count;
    public String key;
    public int flags;
}
