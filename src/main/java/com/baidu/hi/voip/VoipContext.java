/*
 * Holds the process Application in static fields for code without a Context. setApplication must
 * run before the getters or the locale checks, which all read application.
 */
package com.baidu.hi.voip;

import android.app.Application;

public class VoipContext {


    public static Application application;
    /** The same application, under the names the call code reads it by. */
    public static Application appContext;
    public static Application context;

    public static Application getApplication() {
        return application;
    }

    public static Application getContext() {
        return application;
    }

    public static void setApplication(Application paramApplication) {
        application = paramApplication;
        appContext = paramApplication;
        context = paramApplication;
    }

    public static boolean isChineseLocale() {
        // True only when the string resource language_tag is exactly "zh"; isChineseLanguage and
        // isChinese return the same answer.
        return "zh".equals(application.getResources().getString(R.string.language_tag));
    }

    public static boolean isChineseLanguage() {
        return isChineseLocale();
    }

    public static boolean isChinese() {
        return isChineseLocale();
    }
}
