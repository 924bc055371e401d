// Stand-in for com.baidu.wallet.core.utils.GlobalUtils (wallet SDK): toasts, the keyboard, and an
// activity's managed dialogs (as WalletGlobalUtils).
package com.baidu.wallet.core.utils;

public class GlobalUtils extends com.baidu.apollon.utils.GlobalUtils {
    public static void safeShowDialog(android.app.Activity activity, int id, String msg) {
        WalletGlobalUtils.safeShowDialog(activity, id, msg);
    }

    public static void safeDismissDialog(android.app.Activity activity, int id) {
        WalletGlobalUtils.safeDismissDialog(activity, id);
    }
}
