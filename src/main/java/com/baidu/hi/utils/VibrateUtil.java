/*
 * Null-safe wrappers over the system Vibrator: a null context or a missing vibrator service makes
 * either call do nothing.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtil {
    /**
    * @param context 上下文
    * @param milliseconds 毫秒
    */
    public static void vibrate(Context context, long milliseconds) {
        if (context == null) {
            return;
        }
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vib != null) {
            vib.vibrate(milliseconds);
        }
    }

    /**
    * @param context 上下文
    * @param pattern 数组数据
    * @param repeat 重复
    */
    public static void vibratePattern(Context context, long[] pattern, int repeat) {
        if (context == null) {
            return;
        }
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vib != null) {
            // pattern alternates off and on durations in milliseconds, starting with a delay;
            // repeat is the index to loop from, or -1 to play once.
            vib.vibrate(pattern, repeat);
        }
    }
}
