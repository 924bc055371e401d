/*
 * Keeps an app crash counter and the time of a crash as one int and one long entry in the shared
 * global preferences. Reads default to 0 when unset, and every call needs GlobalPreference.init to
 * have run first.
 */
package com.baidu.hi.push.util;

/**
 * 崩溃信息存储
 */
public class CrashStore extends GlobalPreference {

    public static final String CRASH_COUNT_KEY = "app_crash_count";

    public static final String CRASH_TIME_KEY = "app_crash_time";

    public static int getCrashCount() {
        return getInt(CRASH_COUNT_KEY, 0);
    }

    public static long getCrashTime() {
        return getLong(CRASH_TIME_KEY, 0);
    }

    public static void setCrashCount(int count) {
        putInt(CRASH_COUNT_KEY, count);
    }

    public static void setCrashTime(long time) {
        putLong(CRASH_TIME_KEY, time);
    }
}
