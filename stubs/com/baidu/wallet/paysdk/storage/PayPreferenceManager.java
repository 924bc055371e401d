// Stand-in for com.baidu.wallet.paysdk.storage.PayPreferenceManager (wallet SDK: pay settings kept in shared preferences).
package com.baidu.wallet.paysdk.storage;

public class PayPreferenceManager {
    private static final String PREFS = "wallet_pay_prefs";

    public static String getPpKey(android.content.Context context) {
        return context.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE).getString("pp_key", null);
    }

    public static void setPpKey(android.content.Context context, String key) {
        context.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE).edit().putString("pp_key", key).apply();
    }
}
