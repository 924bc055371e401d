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

    private SharedPreferences p() {
        return p(com.baidu.wallet.api.BaiduWalletDelegate.getInstance().getAppContext());
    }

    /** "" when unset. */
    public String getString(String key) {
        return p().getString(key, "");
    }

    public void putString(String key, String value) {
        p().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return p().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        p().edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences p(Context c) {
        return c.getSharedPreferences("wallet_home", Context.MODE_PRIVATE);
    }

    public static long getCashbackShownTime(Context c) {
        return p(c).getLong("cashback_shown", 0);
    }

    public static void saveCashbackShownTime(Context c, long t) {
        p(c).edit().putLong("cashback_shown", t).apply();
    }

    public static long getBalanceShownTime(Context c) {
        return p(c).getLong("balance_shown", 0);
    }

    public static void saveBalanceShownTime(Context c, long t) {
        p(c).edit().putLong("balance_shown", t).apply();
    }

    public static String getCouponShownTime(Context c) {
        return p(c).getString("coupon_shown", "0");
    }

    public static void saveCouponShownTime(Context c, String t) {
        p(c).edit().putString("coupon_shown", t).apply();
    }

    /** 1 when the banner at this place was closed. */
    public static int getBannerCloseState(Context c, int place) {
        return p(c).getInt("banner_closed_" + place, 0);
    }


    /** Counts the clicks on an item of the given section. */
    public static void recordItemClick(Context c, String name, int section) {
        String key = "click_" + section + "_" + name;
        p(c).edit().putInt(key, p(c).getInt(key, 0) + 1).apply();
    }
}
