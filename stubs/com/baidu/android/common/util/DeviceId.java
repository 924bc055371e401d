// Stand-in for com.baidu.android.common.util.DeviceId (common utilities): the device id is the upper-case
// MD5 of the ANDROID_ID and package; the CUID adds "|0". Ids made here are this app's own, so trusted.
package com.baidu.android.common.util;

import android.content.Context;
import android.provider.Settings;

import com.baidu.android.common.security.MD5Util;

import java.nio.charset.StandardCharsets;

public class DeviceId {
    public static String getDeviceID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return MD5Util.toMd5(("com.baidu" + androidId + context.getPackageName()).getBytes(StandardCharsets.UTF_8), true);
    }

    public static String getCUID(Context context) {
        return getDeviceID(context) + "|0";
    }

    public static boolean isMySelfTrusted(Context context) {
        return true;
    }
}
