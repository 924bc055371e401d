// Stand-in for com.baidu.wallet.paysdk.storage.WalletPreferences (wallet SDK): whether amounts are
// hidden, and the key of the signed-in user's stored data.
package com.baidu.wallet.paysdk.storage;

import android.content.Context;

public class WalletPreferences {
    private static android.content.SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("wallet_prefs", Context.MODE_PRIVATE);
    }

    public static boolean isAmountHidden(Context c) {
        return prefs(c).getBoolean("amount_hidden", false);
    }


    /** The signed-in account's file prefix followed by "home_cfg". */
    public static String getUserKey(Context c) {
        return com.baidu.wallet.base.datamodel.AccountManager.getInstance(c).getFileNamePrefix() + "home_cfg";
    }
}
