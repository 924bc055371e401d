// Stand-in for com.baidu.speech.utils.CommonParam (speech SDK: log tags).
package com.baidu.speech.utils;

public class CommonParam {
    public static final String TAG_TIME_TYPE_WP = "time_wp";
    public static final String TAG_TIME_TYPE_ASR = "time_asr";
}
