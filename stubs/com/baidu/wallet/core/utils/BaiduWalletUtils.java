// Stand-in for com.baidu.wallet.core.utils.BaiduWalletUtils (wallet SDK): closes a wallet screen
// with no transition.
package com.baidu.wallet.core.utils;

public class BaiduWalletUtils {
    public static void finishActivityAnim(android.app.Activity activity) {
        if (activity != null) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }
}
