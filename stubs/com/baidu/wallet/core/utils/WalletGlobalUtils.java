// Stand-in for com.baidu.wallet.core.utils.WalletGlobalUtils (wallet SDK): shows and dismisses an
// activity's managed dialogs safely.
package com.baidu.wallet.core.utils;

import android.app.Activity;

public class WalletGlobalUtils {
    /** The message of the dialog being shown. */
    public static String showStr = "";

    @SuppressWarnings("deprecation")
    public static void safeShowDialog(Activity activity, int id, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showStr = msg == null ? "" : msg;
        try {
            activity.showDialog(id);
        } catch (IllegalArgumentException e) {
            // the activity makes no dialog for this id
        }
    }

    @SuppressWarnings("deprecation")
    public static void safeDismissDialog(Activity activity, int id) {
        if (activity == null) {
            return;
        }
        try {
            activity.dismissDialog(id);
        } catch (IllegalArgumentException e) {
            // the dialog was never shown
        }
    }
}
