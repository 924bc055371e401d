package com.baidu.hi.voip;

import android.app.Application;

public class VoipContext {


    public static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application paramApplication) {
        application = paramApplication;
    }

    /**
     * Requires setApplication first. Reads the tag from resources, so the answer follows the
     * resource locale.
     */
    public static boolean isChineseLocale() {
        return "zh".equals(application.getResources().getString(R.string.language_tag));
    }
}
