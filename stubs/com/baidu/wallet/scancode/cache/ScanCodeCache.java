// Stand-in for com.baidu.wallet.scancode.cache.ScanCodeCache (wallet SDK): the pay code caches.
package com.baidu.wallet.scancode.cache;

public class ScanCodeCache {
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
}
