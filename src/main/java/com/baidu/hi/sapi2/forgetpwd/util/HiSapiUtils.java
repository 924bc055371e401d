/*
 * Static helpers that read device and app state from a Context: whether a network is connected,
 * the app's display name, and a device identifier hashed from ANDROID_ID and the package name.
 */
package com.baidu.hi.sapi2.forgetpwd.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 账号接口用到的设备与应用信息
 */
public final class HiSapiUtils {

    private HiSapiUtils() {
    }

    /**
     * The suppression covers NetworkInfo and getActiveNetworkInfo, which are deprecated platform
     * APIs.
     */
    @SuppressWarnings("deprecation")
    public static boolean hasActiveNetwork(Context context) {
        // A null context, a missing connectivity service or no active network all give false
        // rather than throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 应用名，取应用的 label
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        // Falls back to the package name when the package manager returns no label.
        return label == null ? context.getPackageName() : label.toString();
    }

    /**
     * 设备标识：ANDROID_ID 与包名的 md5，大写十六进制
     */
    public static String getClientId(Context context) {
        // ANDROID_ID can be null or empty, and in that case the next line contributes nothing for
        // it.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // With no ANDROID_ID, the hash input is the package name alone, so the result depends only
        // on the app.
        String source = (TextUtils.isEmpty(androidId) ? "" : androidId) + context.getPackageName();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Formatter treats a negative byte as unsigned, so 0x0A gives 0A and -1 gives FF.
                // The 16 MD5 bytes always make 32 uppercase hex characters.
                builder.append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the unhashed input is returned, so the result's length and
            // form then differ.
            return source;
        }
    }
}
