// Stand-in for com.baidu.wallet.balance.prefs.BalancePrefs (wallet SDK): the balance page's stored
// times and flags, in preferences.
package com.baidu.wallet.balance.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class BalancePrefs {
    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("wallet_balance", Context.MODE_PRIVATE);
    }

    public static boolean isTipShown(Context c) {
        return prefs(c).getBoolean("tip_shown", false);
    }

    public static void setBannerShown(Context c, boolean shown) {
        prefs(c).edit().putBoolean("banner_shown", shown).putBoolean("tip_shown", shown).apply();
    }

    public static long getChargeTime(Context c) {
        return prefs(c).getLong("charge_time", 0);
    }

    public static void setChargeTime(Context c, long t) {
        prefs(c).edit().putLong("charge_time", t).apply();
    }

    public static long getWithdrawTime(Context c) {
        return prefs(c).getLong("withdraw_time", 0);
    }

    public static void setWithdrawTime(Context c, long t) {
        prefs(c).edit().putLong("withdraw_time", t).apply();
    }

    public static void resetChargeTime(Context c, long t) {
        setChargeTime(c, t);
    }

    public static void resetRecvTime(Context c, long t) {
        prefs(c).edit().putLong("recv_time", t).apply();
    }

    public static void saveRecvCreateTime(Context c, String time) {
        prefs(c).edit().putString("recv_create_time", time).apply();
    }

    public static void clear(Context c) {
        prefs(c).edit().clear().apply();
    }
}
