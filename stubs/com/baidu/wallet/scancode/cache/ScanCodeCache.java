// Stand-in for com.baidu.wallet.scancode.cache.ScanCodeCache (wallet SDK): the pay code caches. The
// ways to pay last answered are kept in memory; the chosen one, the online code and the OTP token
// are kept in preferences. An offline code is a time-based one-time code from the token.
package com.baidu.wallet.scancode.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.wallet.paysdk.datamodel.O2OBankInfo;
import com.baidu.wallet.paysdk.datamodel.O2OPayStyleInfo;
import com.baidu.wallet.scancode.datamodel.GetOTPKeyAndBfbIdResponse;
import com.baidu.wallet.scancode.datamodel.GetPayTypeInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class ScanCodeCache {
    private static final String PREFS = "wallet_scancode";
    private static GetPayTypeInfoResponse payTypeInfo;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Token info is usable when it is a JSON object with a token whose expiry (seconds) has not passed. */
    public static boolean isTokenInfoValid(String tokenInfo) {
        if (tokenInfo == null || tokenInfo.isEmpty()) {
            return false;
        }
        try {
            org.json.JSONObject o = new org.json.JSONObject(tokenInfo);
            long expire = o.optLong("expire_time", 0);
            return o.optString("token", "").length() > 0 && (expire == 0 || expire * 1000 > System.currentTimeMillis());
        } catch (org.json.JSONException e) {
            return false;
        }
    }

    public static boolean isTokenMissing(Context context) {
        return !isTokenInfoValid(prefs(context).getString("token_info", null));
    }

    public static void saveOtpKeyAndBfbId(GetOTPKeyAndBfbIdResponse response, Context context) {
        if (response != null && isTokenInfoValid(response.token_info)) {
            prefs(context).edit().putString("token_info", response.token_info).apply();
        }
    }

    public static void clearOfflineCache(Context context) {
        prefs(context).edit().remove("token_info").remove("selected_index").apply();
    }

    public static synchronized void savePayTypeInfo(GetPayTypeInfoResponse response, Context context) {
        if (response == null) {
            return;
        }
        payTypeInfo = response;
        SharedPreferences.Editor e = prefs(context).edit();
        e.putString("online_pay_code", response.pay_code == null ? "" : response.pay_code);
        e.putString("more_card", response.more_card == null ? "" : response.more_card);
        int selected = findSelectedIndex(response.pay);
        if (selected > 0) {
            e.putInt("selected_index", selected);
        }
        e.apply();
    }

    public static synchronized GetPayTypeInfoResponse getPayTypeInfo(Context context) {
        return payTypeInfo;
    }

    /** The ways to pay in list order: the balance first, then the cards. */
    private static List<O2OBankInfo> list(O2OPayStyleInfo pay) {
        List<O2OBankInfo> l = new ArrayList<>();
        if (pay == null) {
            return l;
        }
        if (pay.balance != null) {
            O2OBankInfo b = new O2OBankInfo();
            b.enabled = pay.balance.enabled;
            b.display_name = pay.balance.display_name;
            b.selected = pay.balance.selected;
            b.isBankCard = false;
            b.pay_type = "1";
            l.add(b);
        }
        if (pay.easypay != null) {
            for (O2OBankInfo c : pay.easypay) {
                if (c != null) {
                    l.add(c);
                }
            }
        }
        return l;
    }

    /** The 1-based place of the way to pay marked selected, 0 when none is. */
    public static int findSelectedIndex(O2OPayStyleInfo pay) {
        List<O2OBankInfo> l = list(pay);
        for (int i = 0; i < l.size(); i++) {
            if ("1".equals(l.get(i).selected)) {
                return i + 1;
            }
        }
        return 0;
    }

    public static void saveSelectedIndex(int index, Context context) {
        prefs(context).edit().putInt("selected_index", index).apply();
    }

    /** The chosen 1-based place; the first way to pay when nothing was chosen. */
    public static int getSelectedIndex(Context context) {
        return prefs(context).getInt("selected_index", 1);
    }

    public static synchronized O2OBankInfo getBankInfo(int index, Context context) {
        List<O2OBankInfo> l = list(payTypeInfo == null ? null : payTypeInfo.pay);
        return index >= 1 && index <= l.size() ? l.get(index - 1) : null;
    }

    public static String getMoreCard(Context context) {
        return prefs(context).getString("more_card", "");
    }

    public static String getOnlinePayCode(Context context) {
        return prefs(context).getString("online_pay_code", "");
    }

    /**
     * An 18-digit code: the 12-digit time step (60 s, corrected by the stored server offset)
     * and a 6-digit HMAC-SHA1 code of it under the token; empty with no valid token.
     */
    public static String getOfflinePayCode(Context context) {
        String info = prefs(context).getString("token_info", null);
        if (!isTokenInfoValid(info)) {
            return "";
        }
        try {
            byte[] key = new org.json.JSONObject(info).getString("token").getBytes(java.nio.charset.StandardCharsets.UTF_8);
            long step = (System.currentTimeMillis() / 1000
                    - com.baidu.wallet.base.nopassauth.OtpTokenUtils.getmSyncWithServerTime(context)) / 60;
            byte[] msg = java.nio.ByteBuffer.allocate(8).putLong(step).array();
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(key, "HmacSHA1"));
            byte[] h = mac.doFinal(msg);
            int off = h[h.length - 1] & 0xf;
            int bin = ((h[off] & 0x7f) << 24) | ((h[off + 1] & 0xff) << 16) | ((h[off + 2] & 0xff) << 8) | (h[off + 3] & 0xff);
            return String.format(java.util.Locale.US, "%012d%06d", step % 1000000000000L, bin % 1000000);
        } catch (Exception e) {
            return "";
        }
    }
}
