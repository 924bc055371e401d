// Stand-in for com.baidu.speech.utils.PropUtils (speech SDK: debug properties; none are set).
package com.baidu.speech.utils;

public class PropUtils {
    public static String getSaveSingleAsrAudioPath() {
        return null;
    }

    public static boolean needSaveSingleAsrAudio() {
        return false;
    }
}
