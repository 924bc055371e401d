/*
 * Holds, as string constants, the system_message table name, a metadata name and twenty-nine
 * column names, from _id to addmember_str, for SQL built elsewhere; nothing here reads or writes
 * the table.
 */
package app.db;

final public class SystemMessageTable {
    public static final String tableName = "system_message";
    public static final String metaDataName = "SystemMessageMetaData";

    public static final String idColumn = "_id";
    public static final String verTypeColumn = "ver_type";
    public static final String reqTypeColumn = "req_type";
    public static final String fromAccountColumn = "from_account";
    public static final String toAccountColumn = "to_account";
    /**
     * finisher sits beside finisher_uid and finisher_name, just as from_account and to_account sit
     * beside their own uid and name columns.
     */
    public static final String finisherColumn = "finisher";
    public static final String seqIdColumn = "seq_id";
    public static final String autoValidateColumn = "auto_validate";
    public static final String isBifriendsColumn = "is_bifriends";
    public static final String statusColumn = "status";
    public static final String createTimeColumn = "create_time";
    public static final String finishTimeColumn = "finish_time";
    /**
     * This name is spelled basemsgid with no underscores, unlike most columns here, so queries
     * should use the constant rather than a retyped name.
     */
    public static final String baseMsgIdColumn = "basemsgid";
    public static final String messageColumn = "message";
    public static final String fromUidColumn = "from_uid";
    public static final String fromNameColumn = "from_name";
    public static final String toUidColumn = "to_uid";
    public static final String toNameColumn = "to_name";
    public static final String finisherUidColumn = "finisher_uid";
    public static final String finisherNameColumn = "finisher_name";
    public static final String picTypeColumn = "pic_type";
    public static final String pictureColumn = "picture";
    public static final String msgTimeColumn = "msg_time";
    public static final String displayTypeColumn = "display_type";
    public static final String displayMsgColumn = "display_msg";
    public static final String operatorUidColumn = "operator_uid";
    public static final String operatorNameColumn = "operator_name";
    public static final String operatorPicColumn = "operator_pic";
    /**
     * addmember_str likewise joins its first two words.
     */
    public static final String addMemberStrColumn = "addmember_str";
}
