// Stand-in for com.baidu.wallet.core.utils.DisplayUtils (wallet SDK: screen size helpers).
package com.baidu.wallet.core.utils;

public class DisplayUtils {
    public static int dip2px(android.content.Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth(android.content.Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(android.content.Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
