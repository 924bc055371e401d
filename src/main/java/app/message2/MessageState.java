/*
 * Holds one key-value entry with mutable time fields and an enabled flag; key and value never
 * change after construction.
 */
package app.message2;

public class MessageState {
    public static final int DEFAULT_LIMIT = 20;

    public final String key;
    public final String value;
    public long startTime;
    public long endTime;
    public long updateTime;
    public long expireTime;
    public boolean enabled;

    public MessageState(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
