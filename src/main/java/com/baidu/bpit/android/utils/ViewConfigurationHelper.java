/*
 * Converts dp to pixels using the context's display density, and derives tablet detection and a
 * standard width from the screen configuration.
 */
package com.baidu.bpit.android.utils;

import android.content.Context;
import android.util.TypedValue;

public class ViewConfigurationHelper {

    public static float toPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }

    public static int smallestScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }

    public static boolean isTablet(Context context) {
        // A smallest width of 600dp or more counts as a tablet in either orientation.
        return smallestScreenWidthDp(context) >= 600;
    }

    public static int getStandardWidthInPx(Context context) {
        // 360dp at density 3.0 gives 1080px, and the cast truncates any fraction.
        return (int) toPx(context, 360f);
    }
}
