/*
 * Names the label_msg table and its columns as string constants. PinMsgDBUtil imports them
 * statically to build its projection, read cursors by column name, fill ContentValues and write
 * selection clauses.
 */
package pin;

public class LabelMsgColumns {

    public static final String TABLE_NAME = "label_msg";

    public static final String ID = "_id";
    public static final String CHAT_ID = "chat_id";
    public static final String CHAT_TYPE = "chat_type";
    public static final String S_BASE_MSG_ID = "s_base_msg_id";
    public static final String S_MSG_ID2 = "s_msg_id2";
    public static final String PIN_CREATOR = "pin_creator";
    public static final String PIN_TIMESTAMP = "pin_timestamp";
    public static final String LABEL_TYPE = "label_type";
    public static final String IS_BLOCKED = "is_blocked";
    public static final String MSG_BODY = "msg_body";

}
