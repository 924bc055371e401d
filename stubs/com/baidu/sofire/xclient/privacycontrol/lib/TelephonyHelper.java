// Stand-in for com.baidu.sofire.xclient.privacycontrol.lib.TelephonyHelper (privacy data SDK): reads
// the ids from TelephonyManager; without the permission the answer is null.
package com.baidu.sofire.xclient.privacycontrol.lib;

import android.telephony.TelephonyManager;

public class TelephonyHelper {
    public static String getImsi(TelephonyManager tm) {
        try {
            return tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getImei(TelephonyManager tm, int slot) {
        try {
            return tm.getImei(slot);
        } catch (SecurityException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static String getDeviceId(TelephonyManager tm) {
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static String getDeviceId(TelephonyManager tm, int slot) {
        try {
            return tm.getDeviceId(slot);
        } catch (SecurityException e) {
            return null;
        }
    }
}
