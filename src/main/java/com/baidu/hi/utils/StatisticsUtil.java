package com.baidu.hi.utils;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.mobstat.StatService;

/**
 * Page statistics: a screen that counts its own visits calls onResume when it comes to the front,
 * and the visit goes to the statistics SDK labelled with that screen's class name.
 */
public class StatisticsUtil {
    public static final String EVENT_PAGE_RESUME = "page_resume";

    public static void onResume() {
        BaseActivity page = BaseActivity.getTopActivity();
        if (page != null) {
            StatService.onEvent(HiApplication.context, EVENT_PAGE_RESUME, page.getClass().getSimpleName());
        }
    }
}
