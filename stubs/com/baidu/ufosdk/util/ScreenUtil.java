// Stand-in for com.baidu.ufosdk.util.ScreenUtil (feedback SDK): screen width and height in pixels.
package com.baidu.ufosdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
    public static int[] getScreenSize(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return new int[]{m.widthPixels, m.heightPixels};
    }
}
