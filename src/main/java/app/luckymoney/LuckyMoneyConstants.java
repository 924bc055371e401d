/*
 * Fixed values for the red-packet channel: endpoint paths, format strings for query paths, result
 * codes, retry switches and delay tables. The format strings use positional specifiers, so
 * arguments are matched by index rather than by order of appearance.
 */
package app.luckymoney;

public final class LuckyMoneyConstants {
    public static final int PROTOCOL_VERSION_A = 2;
    public static final int PROTOCOL_VERSION_B = 2;
    public static final String DEFAULT_CHANNEL_ID = "1";
    public static final String CREATE_PATH = "create";
    public static final String TRY_OPEN_PATH = "tryopen";
    public static final String OPEN_PATH = "open";
    public static final String TRUE_NAME_VERIFY_PATH = "true_name_verify";
    public static final String LIKE_PATH = "like";
    public static final String RELAY_PATH = "relay";
    public static final String FINISH_LIKE_PATH = "finishlike";
    /**
     * The String.format arguments are moneyid, lastQueryTime (a long for %2$d), lastUid and limit.
     * For example, "m1", 0L, "u", 20 gives
     * querydetail?moneyid=m1&lastQueryTime=0&lastUid=u&limit=20.
     */
    public static final String QUERY_DETAIL_PATH_FORMAT = "querydetail?moneyid=%1$s&lastQueryTime=%2$d&lastUid=%3$s&limit=%4$d";
    public static final String QUERY_DETAIL_BY_ID_PATH = "querydetail?moneyid=%1$s";
    public static final String QUERY_USER_PATH_FORMAT = "queryuser?querytype=%1$d&pageno=%2$d&pagesize=%3$d&version=%4$d&year=%5$d";
    public static final String QUERY_CREATE_STATUS_PATH = "querycreatestatus?moneyid=%1$s";
    public static final String QUERY_OPEN_PATH = "queryopen?moneyid=%1$s";
    public static final int HTTP_OK = 200;
    public static final int ERROR_CODE_NONE = -1;
    public static final int ERROR_CODE_INVALID = -2;
    public static final boolean ENABLE_RETRY = true;
    public static final int RETRY_INTERVAL_MS = 300;
    public static final int MAX_RETRY_COUNT = 5;
    public static final int MAX_POLL_COUNT = 7;
    public static final int POLL_RETRY_LIMIT = 3;
    public static final int WAIT_SECONDS = 5;
    public static final long DEFAULT_TIMEOUT_MS = 6000L;
    public static final int DEFAULT_PAGE_NO = 1;
    public static final String DEFAULT_QUERY_TYPE = "3";
    /**
     * Seven entries, the same count as MAX_POLL_COUNT, adding up to 30000 ms.
     */
    public static final long[] RETRY_DELAYS_MS = new long[]{6000L, 3000L, 2500L, 2500L, 3000L, 6000L, 7000L};
    /**
     * Three entries, the same count as POLL_RETRY_LIMIT, adding up to 6000 ms.
     */
    public static final long[] BACKOFF_DELAYS_MS = new long[]{1000L, 2000L, 3000L};
}
