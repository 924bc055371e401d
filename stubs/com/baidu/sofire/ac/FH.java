// Stand-in for com.baidu.sofire.ac.FH (risk-control SDK). There is no risk service here; the device
// risk id (zid) is a digest of the uid and the device's ANDROID_ID, given only after the user agreed
// to the privacy policy.
package com.baidu.sofire.ac;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FH {
    private static boolean agreed;
    private static String appId;

    public static void init(Context context, String id, String key, int... flags) {
        appId = id;
    }

    public static void setAgreePolicy(Context context, boolean agree) {
        agreed = agree;
    }

    public static String gzfi(Context context, String uid, int scene, Object extra) {
        if (!agreed || context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(
                    (appId + "|" + uid + "|" + androidId + "|" + scene).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
