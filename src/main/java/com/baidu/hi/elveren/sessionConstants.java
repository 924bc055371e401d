/*
 * Declares int ids that implementing classes such as session inherit. The METHOD_ID values run
 * contiguously from 1000 to 1027 and the NOTIFY_ID values from 5000 to 5006, so the two kinds sit
 * in separate ranges and a method id never equals a notify id.
 */
package com.baidu.hi.elveren;

public interface sessionConstants {
    /**
     * Declaration order is not numeric order, since 1001 is listed before 1000 and 5000 sits among
     * the method ids. A new id should therefore take the next unused number in its range, 1028 for
     * a method or 5007 for a notify, rather than follow the neighbouring line.
     */
    public final static int METHOD_ID_TRIGGER_UPDATGE_AI_ASSISTANT_TIPS = 1001;
    public final static int METHOD_ID_READ_AI_ASSISTANT_TIPS = 1000;
    public final static int NOTIFY_ID_AI_ASSISTANT_TIPS_UPDATE = 5000;
    public final static int METHOD_ID_ADD_OP_EVENT = 1002;
    public final static int METHOD_ID_SYNC_OP_EVENT = 1003;
    public final static int NOTIFY_ID_OP_EVENT_ADDED = 5001;
    public final static int METHOD_ID_GET_CAPSULE_ENTRANCE = 1004;
    public final static int NOTIFY_ID_PERSONAL_MSG_CONTENT_CHANGED = 5002;
    public final static int METHOD_ID_GET_JOIN_GROUP_SUMMARY_CARD = 1005;
    public final static int METHOD_ID_GET_BOT_BASE_INFO = 1006;
    public final static int METHOD_ID_GET_BOT_INFO = 1007;
    public final static int METHOD_ID_GET_ALL_BOTS = 1008;
    public final static int METHOD_ID_GET_BASE_BOT_INFO = 1009;
    public final static int NOTIFY_ID_HAS_NEW_BOT = 5003;
    public final static int METHOD_ID_GET_ALL_BASE_BOTS = 1010;
    public final static int METHOD_ID_SET_BOT_USED = 1011;
    public final static int METHOD_ID_GET_USER_CODE = 1012;
    public final static int METHOD_ID_GET_USER_ID = 1013;
    public final static int METHOD_ID_HIDNS_EVALUATE = 1014;
    public final static int METHOD_ID_KU_LINK_GET_INFO = 1015;
    public final static int METHOD_ID_JSSDK_EVENT = 1016;
    public final static int NOTIFY_ID_JSSDK_INVOKE = 5004;
    public final static int METHOD_ID_GET_DYNAMIC_EMOJI_CONFIG = 1017;
    public final static int METHOD_ID_CHAT_TAB_GET_INFO = 1018;
    public final static int METHOD_ID_CHAT_TAB_UPDATE = 1019;
    public final static int METHOD_ID_CHAT_TAB_DELETE = 1020;
    public final static int METHOD_ID_CHAT_TAB_REORDER = 1021;
    public final static int NOTIFY_ID_CHAT_TAB_CHANGED = 5005;
    public final static int METHOD_ID_UPDATE_DYNAMIC_CONFIG = 1022;
    /**
     * Highest notify id so far, so any new notify id starts after 5006.
     */
    public final static int NOTIFY_ID_DYNAMIC_CONFIG_UPDATE = 5006;
    public final static int METHOD_ID_GET_DYNAMIC_CONFIG_INT64 = 1023;
    public final static int METHOD_ID_GET_DYNAMIC_CONFIG_STRING = 1024;
    public final static int METHOD_ID_GET_DYNAMIC_CONFIG_MAP = 1025;
    public final static int METHOD_ID_GET_DYNAMIC_CONFIG_ARRAY = 1026;
    /**
     * Highest method id so far; the dynamic config getters from 1023 to 1027 differ only in the
     * value type they name.
     */
    public final static int METHOD_ID_GET_DYNAMIC_CONFIG_JSON = 1027;
}
