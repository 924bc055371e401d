/*
 * Shared constants for the log center: default file locations, log-retention bounds in hours,
 * default levels, the pieces used to build broadcast action names, the alarm interval and the keys
 * for intent extras.
 */
package com.baidu.hi.plugin.logcenter;

public class LogCenterConstant {
    public static final boolean LOG_DEV = false;

    public static final String LOG_TAG_STRING = "LOGCENTER";
    public static final String DEFAULT_FILE_LOG_PATH = "/baidu/im/sdk/";
    public static final String DEFAULT_FILE_LOG_NAME = "imsdk";
    public static final String DEFAULT_FILE_LOG_TYPE = ".log.txt";
    /**
     * The clear-log bounds work out to 24, 168 and 720 hours.
     */
    public static final int MIN_CLEAR_LOG_HOURS = 24;
    public static final int DEFAULT_CLEAR_LOG_HOURS = 24 * 7;
    public static final int MAX_CLEAR_LOG_HOURS = 24 * 30;
    public static final int DEFAULT_FILELOG_UPLOAD_ALARM_DURATION = 0;
    public static final int MAX_FILELOG_UPLOAD_ALARM_DURATION = 24 * 7;
    /**
     * 16 is the level of LogCenterLevel.ERROR, so both defaults parse to ERROR.
     */
    public static final int DEFAULT_FILE_LOG_LEVEL = 16;
    public static final int DEFAULT_LOGCAT_LEVEL = 16;

    public static final String ACTION_DEFAULT_SUFFIX = "HiLogCenter";
    public static final String ACTION_BASE_NAME = "com.baidu.hi";
    public static final String FILELOG_RESCHEDULE_BASE_NAME = ".reschedulefilelog.";
    public static final String LOGCAT_RESCHEDULE_BASE_NAME = ".reschedulelogcat.";
    public static final String LOG_RESCHEDULE_BASE_NAME = ".reschedulelog.";
    public static final String TWICE_A_DAY_ALARM_BASE_NAME = ".twiceadayalarm.";
    public static final String UPLOAD_FILE_BASE_NAME = ".uploadfile.";

    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 ms, which is 12 hours between alarm firings and fits within
     * an int.
     */
    public static final int DEFAULT_LOG_ALARM_INTERVAL = 1000 * 60 * 60 * 12;
    public static final int LINE_MAX = 2800;

    /**
     * These are the extra keys that the receiver reads from reschedule and upload broadcasts.
     */
    public static final String EXTRA_DURATION_NAME = "dn";
    public static final String EXTRA_LOGCAT_LEVEL_NAME = "lln";
    public static final String EXTRA_FILELOG_LEVEL_NAME = "fln";
    public static final String EXTRA_URL_NAME = "un";
    public static final String EXTRA_KEY_NAME = "kn";
    public static final String EXTRA_START_NAME = "sn";
    public static final String EXTRA_END_NAME = "en";
    public static final String EXTRA_IS_FORCE = "is_force";

}
