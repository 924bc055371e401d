/*
 * Collects the string and int constants the dynamic menu code compares against, plus StringDef
 * annotations that restrict String values to the listed constants. Flags are carried as strings,
 * "1" for on and "0" for off, and MainMenuBean turns focus and needAuth into booleans by matching
 * FLAG_ON and AUTH_ON.
 */
package com.baidu.hi.ui.dynamicmenu.common;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NaviConstant {
    public static final String VALID_STATUS = "valid";
    public static final String FLAG_ON = "1";
    public static final String FLAG_OFF = "0";
    public static final String KEY_TARGET_MENU  = "target_menu";
    /**
     * Not final, unlike the other keys, so it can be reassigned at runtime and isMessageKey
     * follows the current value; it starts equal to KEY_MESSAGE.
     */
    public static String DEFAULT_MESSAGE_KEY = "message";
    public static final int NOT_SET = -1;
    public static final int INT_7 = 7;
    public static final int INT_8 = 8;
    public static final int INT_9 = 9;
    public static final int INT_10 = 10;
    public static final int INT_13 = 13;
    public static final int INT_19 = 19;
    /**
     * Calls equals on the argument, so key must be non-null.
     */
    public static boolean isMessageKey(String key) {
        return key.equals(DEFAULT_MESSAGE_KEY);
    }

    public static final String KEY_NA = "na";
    public static final String KEY_WEB = "web";
    //消息
    public static final String KEY_MESSAGE = "message";
    //通讯录
    public static final String KEY_CONTACTS = "contacts";
    //应用
    public static final String KEY_INNERAPP = "innerapp";
    //日程
    public static final String KEY_CALENDAR = "calendar";
    //其他
    public static final String KEY_OTHER = "other";
    //仪表盘
    public static final String KEY_DASHBOARD = "dashboard";
    //AI助手
    public static final String KEY_ASSISTANT = "assistant";
    //工作台
    public static final String KEY_WORKBENCH = "workbench";
    //文档
    public static final String KEY_DOCUMENT = "document";
    //知识库
    public static final String KEY_KNOWLEDGE = "knowledge";
    //会议
    public static final String KEY_MEETING = "meeting";
    //更多
    public static final String KEY_MORE = "more";
    //智能报表
    public static final String KEY_REPORT_VISUALIZATION = "report_visualization";
    /**
     * SOURCE retention keeps these annotations for lint and compile-time checks only; nothing
     * checks the values at runtime.
     */
    @StringDef({KEY_NA, KEY_WEB, KEY_MESSAGE
        , KEY_CONTACTS, KEY_INNERAPP, KEY_CALENDAR
        , KEY_OTHER, KEY_DASHBOARD, KEY_ASSISTANT
        , KEY_WORKBENCH, KEY_DOCUMENT, KEY_KNOWLEDGE
        , KEY_MEETING, KEY_MORE, KEY_REPORT_VISUALIZATION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MenuKey {
    }

    public static final String VISIBLE_ON = "1";
    public static final String VISIBLE_OFF = "0";

    @StringDef({VISIBLE_ON, VISIBLE_OFF})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RedDotVisible {
    }

    public static final String AUTH_ON = "1";
    public static final String AUTH_OFF = "0";

    /**
     * The two menu types, KEY_NA and KEY_WEB, which also appear in MenuKey.
     */
    @StringDef({KEY_NA, KEY_WEB})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MenuType {
    }

    public static final String CORP_ALL = "all";

    /**
     * Lists only CORP_ALL, the default corpId in MainMenuBean.
     */
    @StringDef({CORP_ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MenuCorp {
    }

    /**
     * Uses the AUTH constants, whose values "1" and "0" equal FLAG_ON and FLAG_OFF, the pair
     * MainMenuBean compares focus against.
     */
    @StringDef({AUTH_ON, AUTH_OFF})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MenuFocus {
    }
}
