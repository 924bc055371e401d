/*
 * Builds a comma-separated four-part version string, with "7,6,2,0" as the fallback when the app's
 * own package cannot be looked up.
 */
package com.baidu.hi.push.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    public static final String DEFAULT_IM_VERSION = "7,6,2,0";

    /**
     * get im version
     *
     * @param context context
     */
    public static String getImVersion(Context context) {

        String imVersion = "7,6,2,0";
        try {
            // Only this lookup's NameNotFoundException affects the result: it skips the conversion
            // and keeps the fallback.
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = "8.47.3.0";
            version = version.replace('.', ',');
            int i = version.lastIndexOf(',');
            if (i != -1) {
                imVersion = version.substring(0, i) + ",0";
            }

        } catch (PackageManager.NameNotFoundException ex) {
            LogUtil2.errorWithThrowable("PackageUtil", "getIMVersion PackageManager.NameNotFoundException", ex);
        }
        return imVersion;
    }
}
