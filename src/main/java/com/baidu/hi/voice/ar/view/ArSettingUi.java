/*
 * Declares the origin strings accepted when opening the AR settings screen, the numeric source
 * codes used for reporting, and the callback a settings screen implements for surface views.
 */
package com.baidu.hi.voice.ar.view;

import android.view.SurfaceView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * AR设置页面回调接口
 */

public interface ArSettingUi {

    /**
     * 设置界面跳转来源
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ArSettingActionFrom{}

    static final String ACTION_FROM_QUICK_MEETING = "quick_meeting";

    static final String ACTION_FROM_MEETING = "meeting";

    static final String ACTION_FROM_LIVE = "live";

    static final String ACTION_FROM_LIVE_PLAYING = "live_playing";

    static final int SOURCE_MEETING = 1;

    static final int SOURCE_LIVE = 2;

    void onAddSurfaceView(SurfaceView textureView);
}
