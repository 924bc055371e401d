/*
 * Holds the shared integer result codes and string keys used by corporate-management code; the
 * class has only constants.
 */
package com.baidu.hi.utils;

/**
 * 企业管理公共常量
 */
public final class CorpConstants {

    /**
     * RESULT_OK and RESULT_NONE share the value 0, so a comparison against either one also matches
     * the other.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_NONE = 0;

    public static final int CODE_20000 = 20000;
    public static final int CODE_20001 = 20001;
    public static final int CODE_20002 = 20002;
    public static final int CODE_20010 = 20010;
    public static final int CODE_20050 = 20050;

    public static final String KEY_CORP_ID = "corpid";
    public static final String KEY_CORP_INFO = "corpinfo";
    public static final String KEY_CODE = "code";
    public static final String KEY_GIDS = "gids";
    public static final String KEY_GID = "gid";
    public static final String KEY_TOPIC_IDS = "topicids";
    public static final String KEY_TOPIC_ID = "topicid";
    public static final String KEY_WATER_MARK = "water_mark";

}
