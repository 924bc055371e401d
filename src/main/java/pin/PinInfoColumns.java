/*
 * Names the pin_info table and its columns as string constants, which PinInfoDBUtil imports
 * statically for its projection, cursor reads, ContentValues and chat selections.
 */
package pin;

public class PinInfoColumns {

    public static final String TABLE_NAME = "pin_info";

    public static final String ID = "_id";
    public static final String CHAT_ID = "chat_id";
    public static final String CHAT_TYPE = "chat_type";
    public static final String UNREAD_COUNT = "unread_count";
    public static final String MAX_LABEL_TIMESTAMP = "max_label_timestamp";
    public static final String LAST_READ = "last_read";
    public static final String LABEL_MD5 = "label_md5";

    /**
     * A column separate from MAX_LABEL_TIMESTAMP; PinInfoDBUtil reads both and writes both on
     * every save.
     */
    public static final String LABEL_TIMESTAMP = "label_timestamp";

}
