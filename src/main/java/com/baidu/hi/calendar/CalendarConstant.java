/*
 * Holds the keys and int codes that choose which calendar screen to open, plus the tag for where
 * calendar data came from. CalendarUrlType and CalendarSource have source retention, so they only
 * let lint check that an argument is one of the listed constants and are absent from compiled
 * classes.
 */
package com.baidu.hi.calendar;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 日程相关的静态变量
 */
public class CalendarConstant {

    /**
     * 数据源来自于手机端
     */
    public static final String SOURCE_MOBILE = "mobile";

    /**
     * 数据源键值对
     */
    public static final String MAIN_URL = "main_url";
    /**
     * CALENDAR_URL has no matching code in CalendarUrlType, which lists only main, create and
     * detail.
     */
    public static final String CREATE_URL = "create_url";
    public static final String DETAIL_URL = "detail_url";
    public static final String CALENDAR_URL = "calendar_url";

    /**
     * 进入日程的url类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({URL_TYPE_MAIN, URL_TYPE_CREATE, URL_TYPE_DETAIL})
    public @interface CalendarUrlType {

    }

    /**
     * 进入日程主界面
     */
    public static final int URL_TYPE_MAIN = 1;

    /**
     * 进入创建界面
     */
    public static final int URL_TYPE_CREATE = 2;

    /**
     * 进入日程详情界面
     */
    public static final int URL_TYPE_DETAIL = 3;

    /**
     * 进入日程的数据来源
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({SOURCE_MOBILE})
    public @interface CalendarSource {

    }
}
