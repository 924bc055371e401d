// Stand-in for com.baidu.wallet.home.UserConfigCache (wallet SDK: the user's cached home configuration, kept in shared preferences).
package com.baidu.wallet.home;

public class UserConfigCache {
    private static final String PREFS = "wallet_user_config";

    public static String readConfig(android.content.Context context, String key) {
        return context.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE).getString(key, null);
    }

    public static void writeConfig(android.content.Context context, String key, String value) {
        context.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
