/*
 * Shared constant values for the live-video feature: relative page paths, on/off and state flags,
 * stop-reason and role codes, timeouts and counts, preference and config key names, status and
 * result codes, and real-name review codes. The interface has no methods, so implementers and
 * callers only read these fields. The nested annotation types have no members and carry no value
 * restriction of their own. They can only mark where a value from one of these groups is meant.
 */
package com.baidu.hi.videolive.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 视频直播的常量类
 */
public interface LiveConstant {

    String LIVE_POLICY_PAGE_PATH = "/infoflow/live-policy.html";
    String HELPER_CENTER_QUESTIONS_PATH = "/helper-center#/questions?tag=7";
    /**
     * The path ends in "live_id=", so a caller must append the live id to form a complete query;
     * the prefix alone sends an empty id.
     */
    String LIVE_REPORT_PAGE_PATH = "/voip/live/report/#/?live_id=";

    int FLAG_NONE = 0;
    int FLAG_ENABLED = 1;

    int STATUS_IDLE = 0;
    int STATUS_ACTIVE = 1;

    /**
     * -1 sits below STOP_REASON_NONE, so an invalid reason stays distinct from "no reason"; the
     * numbered reasons run from 1 to 7.
     */
    int STOP_REASON_INVALID = -1;
    int STOP_REASON_NONE = 0;
    int STOP_REASON_ONE = 1;
    int STOP_REASON_TWO = 2;
    int STOP_REASON_THREE = 3;
    int STOP_REASON_FOUR = 4;
    int STOP_REASON_FIVE = 5;
    int STOP_REASON_SIX = 6;
    int STOP_REASON_SEVEN = 7;

    // 直播管理权限
    int PUBLIC_LEVEL_OPEN = 0;
    /**
     * LiveFeedbackReport labels a public level of 0 as public and every other value as
     * enterprise-internal, which matches these two values.
     */
    int PUBLIC_LEVEL_ENTERPRISE = 1;

    /**
     * All durations here are in milliseconds: 5000 is 5 seconds and 30000 is 30 seconds.
     */
    long TIMEOUT_SHORT_MS = 5000L;
    long TIMEOUT_MEDIUM_MS = 5000L;
    long TIMEOUT_LONG_MS = 5000L;
    long TIMEOUT_EXTRA_MS = 5000L;
    long HEARTBEAT_INTERVAL_MS = 30000L;

    int DEFAULT_MAX_GUEST_COUNT = 1;
    int MAX_RETRY_COUNT = 2;
    int RETRY_INTERVAL_MS = 15000;

    int ROLE_ANCHOR = 1;
    int ROLE_AUDIENCE = 2;
    int ROLE_ADMIN = 3;
    int ROLE_GUEST = 4;

    int JOIN_TIMEOUT_MS = 3000;
    /**
     * 180000 ms is 3 minutes; this value and the join timeout are ints, while the timeouts above
     * are longs.
     */
    int MAX_LIVE_DURATION_MS = 180000;

    /*******************
     * pref key区
     *******************/
    String NEEDED_VALUE = "needed";
    /**
     * These are key names used to look up stored values, not the values themselves.
     */
    String CARD_PATTERN_NEEDED_PREF_KEY = "live_card_pattern_needed_pref_key";
    String CARD_PATTERN_MAP_PREF_KEY = "live_card_pattern_map_pref_key";
    String WEB_ENTRY_URL_PREF_KEY = "live_web_entry_url_pref_key";

    String LIVE_INFO_ID_KEY = "live_info_id";
    String LIVE_INFO_CODE_KEY = "live_info_code";
    String ENTRANCE_KEY = "live_entrance_key";
    String LIVE_URL_IN_AIO_KEY = "live_url_in_aio";

    String REPLAY_TIME_MINUTE_KEY = "live_replay_time_minute";
    String REPLAY_TIPS_KEY = "live_replay_tips";
    String REPLAY_TIPS_EN_KEY = "live_replay_tips_en";
    /**
     * "ak" and "sk" are only lookup key names; no credential is held in these constants.
     */
    String ACCESS_KEY = "ak";
    String SECRET_KEY_SK = "sk";

    String INVITER_REGEX_LIST_KEY = "live_inviter_regex_list";
    String SUBJECT_REGEX_LIST_KEY = "live_subject_regex_list";
    String ANCHOR_REGEX_LIST_KEY = "live_anchor_regex_list";
    String WEB_ENTRY_REGEX_LIST_KEY = "live_web_entry_regex_list";
    String WEB_ENTRY_URL_PATTERN_KEY = "live_web_entry_url_pattern";
    String ELAPSED_TIME_REMINDER_KEY = "live_elapsed_time_recording_reminder";
    String LSS_API_AUTH_CODE_KEY = "live_lss_api_auth_code";

    String VOIP_LIVE_ENTRY_KEY = "voip_live_entry";
    String MAX_GUEST_COUNT_KEY = "live_max_guest_cnt";
    String ORDER_LIVE_KEY = "order_live";
    String CREATE_URL_KEY = "create_url";
    String MOBILE_PLATFORM_KEY = "mobile";
    String ORDER_LIVE_CREATE_URL_MOBILE_KEY = "order_live_create_url_mobile";

    int PLAYER_MODE_NONE = 0;
    int PLAYER_MODE_ONE = 1;
    int PLAYER_MODE_TWO = 2;

    int STATUS_CODE_DEFAULT = -1;
    int NO_ERROR_CODE = 0;
    int STATUS_CODE_ONE = 1;
    int STATUS_CODE_TWO = 2;

    int HTTP_FORBIDDEN_CODE = 403;//http错误码，禁止访问该url

    /**
     * 实名认证审核结果状态
     */
    int REAL_NAME_CODE_PASS = 1000;//实名校验通过
    int REAL_NAME_CODE_PENDING = 1001;//实名待处理/待审核
    int REAL_NAME_CODE_REJECTED = 1005;//实名校验未通过
    int REAL_NAME_CODE_UNVERIFIED = 1011;//实名未验证/未校验
    int REAL_NAME_CODE_EXPIRED = 1014;//实名已过期

    int RESULT_FAILED_CODE = -1;
    int RESULT_OK_CODE = 0;
    int RESULT_CODE_ONE = 1;
    int RESULT_CODE_TWO = 2;

    int INDEX_FIRST = 0;
    int INDEX_SECOND = 1;
    int INDEX_THIRD = 2;

    /**
     * LiveFeedbackReport writes the literal 3 as call_type, which is the same value.
     */
    int CALL_TYPE_LIVE = 3;

    /**
     * 1048576 is 1024 × 1024 bytes, or 1 MiB.
     */
    int MAX_BUFFER_BYTES = 1048576;

    int MAX_CHAT_LIST_SIZE = 50;

    @interface LIVE_STOP_REASON {}

    @interface REAL_NAME_STATUS {}

    /**
     * SOURCE retention means the compiler discards these annotations, so they serve only as
     * source-level markers.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LiveReleaseReason {}

    @Retention(RetentionPolicy.SOURCE)
    @interface CreateSource {}

    @Retention(RetentionPolicy.SOURCE)
    @interface PublicLevel {}
}
