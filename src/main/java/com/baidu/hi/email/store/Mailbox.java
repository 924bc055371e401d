package com.baidu.hi.email.store;

/**
 * 邮件夹实体.
 */
public class Mailbox {
    /**
     * 表名.
     */
    public static final String mailboxName = "Mailbox";

    /**
     * The Class MailboxColumns.
     *
     */
    public interface MailboxColumns {
        /**
         * id.
         */
        String ID = "_id";
        /**
         * 显示名称。 如收件人等.
         */
        String DISPLAY_NAME = "displayName";
        /**
         * 服务器邮件夹id.
         */
        String SERVER_ID = "serverId";

        /**
         * 父服务器邮件夹id.
         */
        String PARENT_SERVER_ID = "parentServerId";
        /**
         * 父key.
         */
        String PARENT_KEY = "parentKey";
        /**
         * 账号id.
         */
        String ACCOUNT_KEY = "accountKey";
        /**
         * 邮件夹类型值.
         */
        String TYPE = "type";
        /**
         * 间隔符.
         */
        String DELIMITER = "delimiter";
        /**
         * 邮件同步的key.
         */
        String SYNC_KEY = "syncKey";
        /**
         * 同步邮件天数.
         */
        String SYNC_LOOKBACK = "syncLookback";
        /**
         * Mailbox同步频率.
         */
        String SYNC_INTERVAL = "syncInterval";
        /**
         * Mailbox最后同步时间.
         */
        String SYNC_TIME = "syncTime";
        /**
         * 未读邮件数.
         */
        String UNREAD_COUNT = "unreadCount";
        /**
         * Mailbox是否显示.
         */
        String FLAG_VISIBLE = "flagVisible";
        /**
         * Mailbox特殊类型标志.
         */
        String FLAGS = "flags";
        /**
         * 邮件夹中邮件可见数量.
         */
        String VISIBLE_LIMIT = "visibleLimit";
        /**
         * 同步状态.
         */
        String SYNC_STATUS = "syncStatus";
        /**
         * 邮件数量.
         */
        String MESSAGE_COUNT = "messageCount";
        /**
         * 最后访问时间.
         */
        String LAST_TOUCHED_TIME = "lastTouchedTime";

        /**
         * 用于ui显示邮件夹同步状态.
         */
        String UI_SYNC_STATUS = "uiSyncStatus";

        /**
         * 用于ui邮件夹同步结果.
         */
        String UI_LAST_SYNC_RESULT = "uiLastSyncResult";

        /**
         * 最后通知的邮件key.
         */
        String LAST_NOTIFIED_MESSAGE_KEY = "lastNotifiedMessageKey";

        /**
         * 最后通知的邮件数.
         */
        String LAST_NOTIFIED_MESSAGE_COUNT = "lastNotifiedMessageCount";

        /**
         * 邮件总数.
         */
        String TOTAL_COUNT = "totalCount";

        /**
         * 层级名称.
         */
        String HIERARCHICAL_NAME = "hierarchicalName";

        /**
         * 最后完整同步时间.
         */
        String LAST_FULL_SYNC_TIME = "lastFullSyncTime";
    }

    /***
     * 邮件夹id.
     */
    public int id;

    /**
     * 邮件夹显示名称，用于ui显示.
     */
    public String displayName;

    /**
     * 邮件夹类型值.
     */
    public int type;

    /**
     * 邮件夹特殊类型标志.
     */
    public int flags;
    /***
     * 账号id.
     */
    public int accountKey;

    /**
     * 父服务器邮件夹id.
     */
    public String parentServerId;
    /**
     * 服务器邮件夹id.
     */
    public String serverId;


    /**
     * 获取id.
     *
     * @return the id
     */
    public int getId() {
        // The fields are public, so they can be read and written without going through these
        // accessors. No accessor checks or converts anything. An id that was never set stays at
        // the int default of 0.
        return id;
    }

    /**
     * 获取显示名称。 如收件人.
     *
     * @return the display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 获取邮件夹特殊类型标志.
     * @return flags
     */
    public int getFlags() {
        // Returns the whole flag word as stored. No individual bit is decoded here.
        return flags;
    }

    /**
     * 获取账号id.
     *
     * @return the account key
     */
    public int getAccountKey() {
        // Links this mailbox to its account by key only. Nothing here checks that the account
        // exists.
        return accountKey;
    }

    /**
     * 获取父服务器邮件夹id.
     *
     * @return the parent server id
     */
    public String getParentServerId() {
        // Null is allowed and returned as is. Nothing relates this value to serverId or to the
        // parentKey column.
        return parentServerId;
    }

    /**
     * 获取服务器邮件夹id.
     *
     * @return the server id
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * 获取邮件夹类型值.
     *
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the id.
     *
     * @param id the new id
     */
    public void setId(int id) {
        // Sets the id as given, with no range or uniqueness check. Zero and negative values are
        // accepted.
        this.id = id;
    }

    /**
     * Sets the display name.
     *
     * @param displayName the new display name
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Sets the flags.
     *
     * @param flags the new flags
     */
    public void setFlags(int flags) {
        // Replaces every bit at once. No mask is applied, unlike Message2.setFlagBits.
        this.flags = flags;
    }

    /**
     * Sets the account key.
     *
     * @param accountKey the new account key
     */
    public void setAccountKey(int accountKey) {
        this.accountKey = accountKey;
    }

    /**
     * Sets the parent server id.
     *
     * @param parentServerId the new parent server id
     */
    public void setParentServerId(String parentServerId) {
        // Stored as is. Null or empty is accepted, and nothing checks it against serverId.
        this.parentServerId = parentServerId;
    }

    /**
     * Sets the server id.
     *
     * @param serverId the new server id
     */
    public void setServerId(String serverId) {
        // Stored as is. Changing it does not update parentServerId on any child mailbox.
        this.serverId = serverId;
    }

    /**
     * Sets the type.
     *
     * @param type the new type
     */
    public void setType(int type) {
        this.type = type;
    }

}
