/*
 * Holds the topic_member table name and its column names as constants for building queries and
 * ContentValues; ID reuses BaseColumns._ID.
 */
package app.db;

import android.provider.BaseColumns;

public final class TopicMemberColumns {

    public static final String TABLE_NAME = "topic_member";
    public static final String ID = BaseColumns._ID;

    public static final String TOPIC_ID = "topic_id";
    public static final String FRIEND_ID = "friend_id";
    public static final String MONIKER = "moniker";
    public static final String FRIEND_LID = "friend_lid";
    public static final String TOPIC_ABILITY = "topic_ability";
    public static final String ORDER_NUM = "order_num";
    public static final String GROUP_AT_FREQ = "group_at_freq";

}
