// Stand-in for com.baidu.ufosdk.util.DisplayUtil (feedback SDK).
package com.baidu.ufosdk.util;

import android.content.Context;

public class DisplayUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
