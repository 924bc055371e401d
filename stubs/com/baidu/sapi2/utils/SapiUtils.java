// Stand-in for com.baidu.sapi2.utils.SapiUtils (passport account SDK).
package com.baidu.sapi2.utils;

import android.content.Context;

public class SapiUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The SDK records the way of the last sign-in; nobody has signed in, so 0 (none). */
    public static int getLastLoginType() {
        return 0;
    }
}
