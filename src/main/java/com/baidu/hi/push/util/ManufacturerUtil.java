/*
 * Caches the device manufacturer string from Build.MANUFACTURER and reports whether it is one of
 * six vendor names, compared case-insensitively.
 */
package com.baidu.hi.push.util;

import java.util.Locale;

import android.os.Build;
import android.text.TextUtils;

public class ManufacturerUtil {
    public static String sManufacturer;

    public static final String HUAWEI = "huawei";
    public static final String HONOR = "honor";
    public static final String OPPO = "oppo";
    public static final String VIVO = "vivo";
    public static final String MEIZU = "meizu";
    public static final String XIAOMI = "xiaomi";

    public static String getManufacturer() {
        try {
            // The value is checked again inside the class lock, so concurrent first calls read
            // Build.MANUFACTURER once. An empty value leaves the cache empty, so it is read again
            // on the next call.
            if (TextUtils.isEmpty(sManufacturer)) {
                synchronized (ManufacturerUtil.class) {
                    if (TextUtils.isEmpty(sManufacturer)) {
                        sManufacturer = Build.MANUFACTURER;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil2.errorWithThrowable("ManufacturerUtil", "getManufacturer", e);
        }
        return sManufacturer == null ? "" : sManufacturer;
    }

    public static boolean isSupportedVendor() {
        // The whole name must match after lower-casing with Locale.ROOT. "HUAWEI" matches, while
        // "Huawei Tech" or an empty string do not.
        String manufacturer = getManufacturer().toLowerCase(Locale.ROOT);
        return HUAWEI.equals(manufacturer)
                || HONOR.equals(manufacturer)
                || OPPO.equals(manufacturer)
                || VIVO.equals(manufacturer)
                || XIAOMI.equals(manufacturer)
                || MEIZU.equals(manufacturer);
    }
}
