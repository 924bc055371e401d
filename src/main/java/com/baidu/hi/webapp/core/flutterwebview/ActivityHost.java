/*
 * Contract for a host of a web page screen. It covers closing and back handling, bar and status
 * colour styling, swipe-back control, and access to the Activity, Context and resources.
 * ActivityContextHolder implements it over a Context.
 */
package com.baidu.hi.webapp.core.flutterwebview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

public interface ActivityHost {

    void finish();

    Activity getActivity();

    void onBackPressed();

    void onCloseClicked();

    void onCloseTriggered();

    void setCustomizeColor(int color, int customizeAlpha);

    void setCustomizeNaviBar(int color);

    void setStatusBarColor();

    void setSwipeBackEnable(boolean enable);

    void setCustomizeColor(int color, boolean isTranslucent);

    boolean isBackDisabled();

    Context getContext();

    Resources getResources();

    String getString(int resId);

}
