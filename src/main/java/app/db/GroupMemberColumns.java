/*
 * Names the group_member table and its columns as plain strings for query code elsewhere.
 */
package app.db;

public final class GroupMemberColumns {
	public static final String TABLE_NAME = "group_member";
	
	/**
	 * "_id" follows Android's row-id column naming convention.
	 */
	public static final String ID = "_id";
	public static final String GROUP_ID = "group_id";
	public static final String FRIEND_ID = "friend_id";
	public static final String REMARK = "remark";
	public static final String IDENTITY_TYPE = "identity_type";
    public static final String ORDER_NUM = "order_num";
    public static final String GROUP_AT_FREQ = "group_at_freq";
}
