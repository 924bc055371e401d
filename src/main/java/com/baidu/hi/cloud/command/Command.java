/*
 * Holds command names, a protocol version and code tables for syncing per-user lists with the
 * cloud. Each enum stores a wire value and has a parse that scans values() linearly to map a
 * received value back to a constant. ListType and Mode parse return null for an unknown or null
 * input, while StatusCode parse falls back to USER_LIST_RESULT_UNKNOWN.
 */
package com.baidu.hi.cloud.command;

public class Command {

    public static final String USER = "user";
    public static final String LIST_SYNC = "list_sync";
    public static final String LIST_APPEND = "list_append";
    public static final String LIST_CHANGE = "list_change";
    public static final String LIST_ITEM_DELETE = "list_item_delete";
    public static final String LIST_ITEM_MODIFY = "list_item_modify";
    public static final String LIST_SEQ_MODIFY = "list_seq_modify";

    public static final String VERSION = "1.0";

    public enum ListType {

        /**
         * Codes are strings with gaps such as 3, 11 and 12; parsing a gap value returns null.
         */
        EGG("1"),                           // 彩蛋列表
        STICKER("2"),                       // 表情列表
        FOLLOW_PERSON("4"),                 // 人员关注列表
        /**
         * Deprecated constants still parse, so old codes 5 and 6 keep mapping to them.
         */
        @Deprecated FOLLOW_GROUP("5"),
        @Deprecated FOLLOW_TOPIC("6"),
        UN_FOLLOW_GROUP("7"),
        UN_FOLLOW_TOPIC("8"),
        PHONE_CONTACT("9"),                 // 手机通讯录联系人
        VOIP_RECORD_READ_TIME("10"),        // voip通话记录最后一次读取时间
        ANDROID_RESOURCE("13"),             // android资源
        RECENT_EMOTIONS("15"),              // 最近使用表情包
        SUBSCRIPTION_LIST("16"),             // 订阅列表
        SEARCH_INDEX_KNOWLEDGE("21"),         // 新版搜索索引-知识
        SEARCH_INDEX_RECENT_CONTACT("22"),    // 新版搜索索引-最近会话-联系人
        SEARCH_INDEX_RECENT_PUBLIC("23"),     // 新版搜索索引-最近会话-公众号
        SEARCH_INDEX_RECENT_EAPP("24"),       // 新版搜索索引-最近会话-平台包
        DESKTOP_SECONDARY_NAVI_SORTED_KEY("26"), // 桌面端二级导航栏排序
        MOBILE_MAIN_NAVI_SORTED_KEY("27"),       // 移动端主导航栏排序
        GROUP_ROBOT_PANEL("28"),                 // 群机器人面板
        RECENT_FORWARD("29");                    // 最近转发（面板折叠）

        private final String type;

        ListType(String type) {
            this.type = type;
        }

        /**
         * For example, "9" yields PHONE_CONTACT and "3" yields null; a null argument also yields
         * null because equals(null) is false.
         */
        public static ListType parse(String type) {
            for (ListType value : values()) {
                if (value.type.equals(type)) {
                    return value;
                }
            }

            return null;
        }

        public String getType() {
            return type;
        }
    }

    public enum Mode {
        /**
         * The lowercase constant names match their wire values.
         */
        change("change"),
        list("list");

        private final String value;

        Mode(String value) {
            this.value = value;
        }

        /**
         * "list" yields list; "LIST" yields null because the match is case-sensitive.
         */
        public static Mode parse(String mode) {
            for (Mode value : values()) {
                if (value.value.equals(mode)) {
                    return value;
                }
            }

            return null;
        }

        public String getMode() {
            return value;
        }
    }

    /**
     * 单个状态码
     */
    public enum StatusCode {

        //用户列表错误状态码
        USER_LIST_RESULT_UNKNOWN(0),
        /**
         * Codes are numeric and not in sorted order; parse compares values, so order does not
         * matter.
         */
        USER_LIST_RESULT_SUCCESS(200),
        USER_LIST_RESULT_EXIST_MORE(210),
        USER_LIST_RESULT_HI_SERVER_ERROR(500),
        USER_LIST_RESULT_REDIS_ERROR(501),
        USER_LIST_RESULT_SERVER_BUSY(502),
        USER_LIST_RESULT_REDIS_DB_ERROR(503),
        USER_LIST_RESULT_CLIENT_PARSE_ERROR(400),
        USER_LIST_RESULT_ALREADY_EXIST(401),
        USER_LIST_RESULT_INVALID_FLAG(402),
        USER_LIST_RESULT_INVALID_LIST_TYPE(403),
        USER_LIST_RESULT_INVALID_INSERT_POS(404),
        USER_LIST_RESULT_INVALID_UNIQUE_ID(405),
        USER_LIST_RESULT_ITEM_TOO_MORE(406),
        USER_LIST_RESULT_INVALID_ITEM_ID(407),
        USER_LIST_RESULT_INVALID_SEQUENCE(408),
        USER_LIST_RESULT_INVALID_BATCH_COUNT(409);

        private final int value;

        StatusCode(int value) {
            this.value = value;
        }

        /**
         * For example, 404 yields USER_LIST_RESULT_INVALID_INSERT_POS, while 999 yields UNKNOWN,
         * the same as 0, so callers cannot tell the two apart.
         */
        public static StatusCode parse(int value) {
            for (StatusCode statusCode : values()) {
                if (statusCode.value == value) {
                    return statusCode;
                }
            }

            return USER_LIST_RESULT_UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }
}
