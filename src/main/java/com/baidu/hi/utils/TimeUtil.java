package com.baidu.hi.utils;

import android.text.TextUtils;

/**
 * 会话列表等处的时间显示
 */
public class TimeUtil {

    /**
     * @param millis 毫秒
     * @return yyyy-MM-dd
     */
    public static String getDateString(long millis) {
        return DateUtil2.formatMillis(millis, DateUtil2.DATE_PATTERN);
    }

    /**
     * @param millis  毫秒
     * @param pattern 格式；为空时只显示 HH:mm
     */
    public static String formatTime(long millis, String pattern) {
        return DateUtil2.formatMillis(millis, TextUtils.isEmpty(pattern) ? DateUtil2.HOUR_MINUTE_PATTERN : pattern);
    }
}
