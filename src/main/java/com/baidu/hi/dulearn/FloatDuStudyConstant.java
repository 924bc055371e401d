/*
 * String and int constants for the floating window: UI mode names, status codes, action names and
 * source names. The StringDef annotation lets lint restrict mode parameters to the three mode
 * strings. The annotation has SOURCE retention, so nothing is checked at runtime.
 */
package com.baidu.hi.dulearn;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FloatDuStudyConstant {


    /**
     * FloatWindowView treats only MODE_VIDEO and MODE_AUDIO specially; with MODE_UNKNOWN it shows
     * neither control group and sets up no buttons.
     */
    public static final String MODE_UNKNOWN = "unknown";
    public static final String MODE_AUDIO = "audio";
    public static final String MODE_VIDEO = "video";

    /**
     * These values match the HTTP status codes for OK, Unauthorized, Payment Required and
     * Forbidden.
     */
    public static final int STATUS_OK = 200;
    public static final int STATUS_UNAUTHORIZED = 401;
    public static final int STATUS_PAYMENT_REQUIRED = 402;
    public static final int STATUS_FORBIDDEN = 403;


    //关闭页面
    public static final String ACTION_CLOSE = "close";
    //暂停
    public static final String ACTION_PAUSE = "pause";
    //播放
    public static final String ACTION_PLAY = "play";
    //展开
    public static final String ACTION_EXPAND = "expand";
    //展示
    public static final String ACTION_SHOW = "show";
    //更新
    public static final String ACTION_UPDATE = "update";


    //语音
    public static final String SOURCE_RULIU_VOIP = "ruliuVoip";
    //电视
    public static final String SOURCE_RULIU_HI_TV = "ruliuHiTV";
    //直播
    public static final String SOURCE_RULIU_LIVE = "ruliuLive";
    public static final String SOURCE_RULIU_FLUTTER_VIEW = "ruliuFlutterView";
    //大学习
    public static final String SOURCE_DU_STUDY = "duStudy";

    //浮窗UI模式
    @StringDef(value = {
            MODE_UNKNOWN,
            MODE_VIDEO,
            MODE_AUDIO
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface FloatDuLearnUIMode {
    }
}
