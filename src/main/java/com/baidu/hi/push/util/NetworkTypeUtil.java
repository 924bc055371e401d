/*
 * Classifies the active network as Wi-Fi or cellular and turns that into a short tag string. For
 * Wi-Fi the tag carries the network id, and for mobile data the SIM operator code. The tag is "-1"
 * when the type can't be told.
 */
package com.baidu.hi.push.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

public class NetworkTypeUtil {

    @SuppressLint("ObsoleteSdkInt")
    public static boolean isWifi(@NonNull Context context) throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            throw new Exception("Cannot fetch ConnectivityManager!");
        }

        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities != null) {
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return true;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return false;
            }
        }
        throw new Exception("Current network type is unknown.");
    }

    public static String getNetworkType(Context context) {
        if (context == null) {
            return "-1";
        }
        String netType = "-1";
        try {
            boolean isWifi = isWifi(context);
            if (isWifi) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    // For example, network id 3 yields "wifi" in double quotes followed by ":3",
                    // and a null info gives -1 as the id.
                    netType = "\"wifi\":" + info.getNetworkId();
                } else {
                    netType = "\"wifi\":-1";
                }
            } else {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The non-Wi-Fi case here is always cellular, since isWifi throws otherwise. A
                // missing TelephonyManager gives "mobile:00000".
                netType = "mobile:" + (manager != null ? manager.getSimOperator() : "00000");
            }
        } catch (Exception e) {
            // Any failure, an unknown network type included, keeps the "-1" result.
            LogUtil2.errorWithThrowable("NetworkTypeUtil", "getNetworkType", e);
        }

        return netType;
    }
}
