// Stand-in for com.baidu.wallet.utils.AccessibilityUtils (wallet SDK): what screen readers say for a view.
package com.baidu.wallet.utils;

public class AccessibilityUtils {
    public static void setContentDescription(android.view.View view, String description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }
}
