// Stand-in for com.baidu.wallet.utils.BdWalletUtils (wallet SDK): marks a screen secure, so it is left
// out of screenshots and the recents thumbnails.
package com.baidu.wallet.utils;

public class BdWalletUtils {
    public static void addFlagsSecure(android.app.Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
