package com.baidu.hi.email.store;

/**
 * Holds a few fields of an Account row. The table built in DbSchema has many more columns, all
 * listed in AccountColumns.
 */
public class EmailAccount {
	
	public int id;
	public String displayName;
	public int syncLookback;
	public int syncInterval;
	public int flags;
	
	/**
	 * DbSchema uses this table name to create and drop the table.
	 */
	public static final String TABLE_NAME = "Account";
	
	
	public EmailAccount(){
		
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the syncLookback
	 */
	public int getSyncLookback() {
		return syncLookback;
	}

	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @param syncLookback the syncLookback to set
	 */
	public void setSyncLookback(int syncLookback) {
		this.syncLookback = syncLookback;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the syncInterval
	 */
	public int getSyncInterval() {
		return syncInterval;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param syncInterval the syncInterval to set
	 */
	public void setSyncInterval(int syncInterval) {
		this.syncInterval = syncInterval;
	}

	/**
	 * @return the flags
	 */
	public int getFlags() {
		return flags;
	}

	/**
	 * @param flags the flags to set
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}
	

	
	/**
	 * Email Account Table Columns
	 *
	 */
	public interface AccountColumns {

		/**
		 * These are the column names createAccountTable uses. Renaming one changes the schema for
		 * new databases only, because existing ones keep their old columns.
		 */
		public static final String ID = "_id";

		public static final String DISPLAY_NAME = "displayName";

		public static final String EMAIL_ADDRESS = "emailAddress";

		public static final String SYNC_KEY = "syncKey";

		public static final String SYNC_LOOKBACK = "syncLookback";

		public static final String SYNC_INTERVAL = "syncInterval";

		public static final String HOST_AUTH_KEY_RECV = "hostAuthKeyRecv";

		public static final String HOST_AUTH_KEY_SEND = "hostAuthKeySend";

		public static final String FLAGS = "flags";

		public static final String IS_DEFAULT = "isDefault";

		public static final String COMPATIBILITY_UUID = "compatibilityUuid";

		public static final String SENDER_NAME = "senderName";

		public static final String RINGTONE_URI = "ringtoneUri";

		public static final String PROTOCOL_VERSION = "protocolVersion";

		public static final String NEW_MESSAGE_COUNT = "newMessageCount";

		public static final String SECURITY_FLAGS = "securityFlags";

		public static final String SECURITY_SYNC_KEY = "securitySyncKey";

		public static final String SIGNATURE = "signature";

		public static final String POLICY_KEY = "policyKey";

		public static final String MAX_ATTACHMENT_SIZE = "maxAttachmentSize";
		public static final String PING_DURATION ="pingDuration";
	}
}
