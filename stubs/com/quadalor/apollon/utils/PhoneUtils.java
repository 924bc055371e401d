// Stand-in for com.quadalor.apollon.utils.PhoneUtils (wallet base SDK): device ids computed from the
// device's ANDROID_ID.
package com.quadalor.apollon.utils;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class PhoneUtils {
    private static String hash(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static String androidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** MD5 of the ANDROID_ID with "|0" appended. */
    public static String getCUID(Context context) {
        return hash(androidId(context)) + "|0";
    }

    /** MD5 of the ANDROID_ID and package name. */
    public static String getCUID2(Context context) {
        return hash(androidId(context) + context.getPackageName());
    }
}
