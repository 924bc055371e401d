/*
 * Holds the pubaccounts table name and its column names as string constants, with the id column
 * reusing BaseColumns._ID. PublicAccountDBUtil spells the same names as literals in its own
 * COLUMNS array instead of referring here, so a rename has to be made in both places.
 */
package eapp.db;

import android.provider.BaseColumns;

/**
 * 运营号存储列名
 */
public final class PublicAccountColumns {
    public static final String TABLE_NAME = "pubaccounts";

    public static final String COL_ID = BaseColumns._ID;

    public static final String COL_NAME = "name";

    public static final String COL_DESCRIPTION = "description";

    public static final String COL_HEAD_URL = "head_url";

    public static final String COL_VERIFY_INFO = "verify_info";

    public static final String COL_BLOCK = "block";

    public static final String COL_MESSAGE_SCHEME = "message_scheme";

    /**
     * The value is the column name exactly as spelled, "sequnce", which holds the display order
     * and must keep matching the entry in PublicAccountDBUtil.COLUMNS.
     */
    public static final String COL_SEQUENCE = "sequnce";

    public static final String COL_PROFILE = "profile";

    public static final String COL_MENU = "menu";

    public static final String COL_FUNC = "func";

    public static final String COL_LAST_UPDATE = "last_update";

    public static final String COL_MSG_READ_SBMI = "msg_read_sbmi";

    public static final String COL_TIMESTAMP = "timestamp";

    public static final String COL_LM = "lm";

    public static final String COL_AGENT_ID = "agent_id";

    public static final String COL_CORP_ID = "corp_id";

    public static final String COL_SORT_PINYIN = "sort_pinyin";

    public static final String COL_TEMP_VALIDATE = "temp_validate";

    public static final String COL_BLOCK_SCHEME = "block_scheme";

    public static final String COL_FOLLOWED = "followed";

    public static final String COL_IS_FROM_NET = "is_from_net";
}
