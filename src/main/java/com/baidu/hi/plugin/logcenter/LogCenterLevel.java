/*
 * Defines four log severities, each with a numeric level, a lowercase name and a one-letter tag;
 * the higher the number, the more severe the level, from DEBUG at 2 up to ERROR at 16.
 */
package com.baidu.hi.plugin.logcenter;

public enum LogCenterLevel {
    ERROR(16, "error", "E"),
    WARN(8, "warn", "W"),
    INFO(4, "info", "I"),
    DEBUG(2, "debug", "D");

    private int level;
    private String name;
    private String tag;

    LogCenterLevel(int level, String name, String tag) {
        this.level = level;
        this.name = name;
        this.tag = tag;
    }

    /**
     * Searches the constants one by one for a matching level; any number with no match, for
     * example 3, falls back to ERROR.
     */
    public static LogCenterLevel parse(int num) {
        try {
            for (LogCenterLevel cen : LogCenterLevel.values()) {
                if (cen == null) {
                    continue;
                }
                if (cen.getLevel() == num) {
                    return cen;
                }
            }
        } catch (Throwable e) {
            DebugLogUtil.e("Parse LogCenterLevel error. num = " + num);
        }
        return ERROR;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }
}
