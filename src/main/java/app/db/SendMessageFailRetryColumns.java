/*
 * Names the sendmessage_failretry table and its columns; SendMessageFailRetryDao lists them in its
 * COLUMNS array and reads and writes rows by these names.
 */
package app.db;

public final class SendMessageFailRetryColumns {

	public static final String TABLE_NAME = "sendmessage_failretry";
	
	/**
	 * The row id, which SendMessageFailRetryDao reads back as the send id and uses for updates,
	 * lookups and deletes.
	 */
	public static final String ID = "_id";
	public static final String SEND_SEQ_ID = "send_seq_id";
	public static final String SEND_PROTOCOL_TYPE = "send_protocol_type";
	public static final String SEND_DATA_BODY = "send_data_body";
	public static final String SEND_IS_XP_TYPE = "send_is_xp_type";
	public static final String SEND_TIMESTAMP = "send_timestamp";
	public static final String SEND_COUNT = "send_count";
	public static final String SEND_EXT1 = "send_ext1";
	public static final String SEND_EXT2 = "send_ext2";
	public static final String SEND_EXT3 = "send_ext3";

}
