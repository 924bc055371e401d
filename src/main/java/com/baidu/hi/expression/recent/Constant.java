/*
 * Shared constants for the recent-emotion feature: bracketed tag strings, a cache capacity of 30,
 * comma-separated default emotion id lists and three key strings. The nested annotation has no
 * members and, with source retention, is discarded at compile time.
 */
package com.baidu.hi.expression.recent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Constant {

    public static final String commandTag = "[RECommand]";
    public static final String logicTag = "[RELogic]";
    public static final String storageTag = "[REStorage]";
    //最近使用表情缓存的最大容量
    public static final int maxRecentCount = 30;
    //默认的常用表情
    public static final String recentEmotionIds = "d47,d48,d87,d90,d73,d86,d85";
    //表情管理里默认的常用表情
    public static final String recentEmotionIdsExtended =
            "d48,d106,d47,d102,d101,d85,d86,d87,d88,d103,d73,d107,d62,d81,d89";
    public static final String menuEmotionKey = "menu_emotion_1";
    public static final String inputEmotionKey = "input_emotion_1";
    public static final String confEmotionKey = "conf_emotion_1";

    /**
     * SOURCE retention keeps this marker out of class files, so it cannot be read by reflection at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecentExpCloudStorageKey {

    }
}
