/*
 * Holds per-app settings for the log file's location, name, retention, formatting, daily cleaning
 * and default levels, plus a network limitation that is shared by the whole process.
 */
package com.baidu.hi.plugin.logcenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LogCenterConfiguration {
    public String logFilePath = "/BaiduHi/logs/";
    public String logName = ".log.txt";
    public int logClearTime = 240;
    public boolean logNeedFormat = false;
    public boolean logNeedDailyClean = false;
    public LogCenterLevel defaultLogcatLevel = LogCenterLevel.WARN;
    public LogCenterLevel defaultFileLogLevel = LogCenterLevel.WARN;

    public static final int NETWORK_ONLY_WIFI = 0;
    public static final int NETWORK_NET_AVAILABLE = 1;
    /**
     * This field is static and never assigned, so it starts at 0, which is NETWORK_ONLY_WIFI.
     */
    public static int networkLimitation;

    /**
     * With SOURCE retention, the compiler discards this annotation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetLimitation {
    }


}
