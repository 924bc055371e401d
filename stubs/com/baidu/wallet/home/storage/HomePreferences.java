// Stand-in for com.baidu.wallet.home.storage.HomePreferences (wallet SDK): the wallet home's stored
// times (when a badge was last seen), banner states, item clicks and the home's other stored values.
package com.baidu.wallet.home.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class HomePreferences {
    private static final HomePreferences INSTANCE = new HomePreferences();

    /** The instance reads and writes the same store through the wallet's application context. */
    public static HomePreferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return prefs(com.baidu.wallet.api.BaiduWalletDelegate.getInstance().getAppContext());
    }

    /** "" when unset. */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("wallet_home", Context.MODE_PRIVATE);
    }

    public static long getCashbackShownTime(Context c) {
        return prefs(c).getLong("cashback_shown", 0);
    }

    public static void saveCashbackShownTime(Context c, long t) {
        prefs(c).edit().putLong("cashback_shown", t).apply();
    }

    public static long getBalanceShownTime(Context c) {
        return prefs(c).getLong("balance_shown", 0);
    }

    public static void saveBalanceShownTime(Context c, long t) {
        prefs(c).edit().putLong("balance_shown", t).apply();
    }

    public static String getCouponShownTime(Context c) {
        return prefs(c).getString("coupon_shown", "0");
    }

    public static void saveCouponShownTime(Context c, String t) {
        prefs(c).edit().putString("coupon_shown", t).apply();
    }

    /** 1 when the banner at this place was closed. */
    public static int getBannerCloseState(Context c, int place) {
        return prefs(c).getInt("banner_closed_" + place, 0);
    }


    /** Counts the clicks on an item of the given section. */
    public static void recordItemClick(Context c, String name, int section) {
        String key = "click_" + section + "_" + name;
        prefs(c).edit().putInt(key, prefs(c).getInt(key, 0) + 1).apply();
    }
}
