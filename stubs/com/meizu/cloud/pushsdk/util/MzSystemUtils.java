// Stand-in for com.meizu.cloud.pushsdk.util.MzSystemUtils of the Meizu push SDK (not served):
// the device checks and paths the push code asks for.
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

public final class MzSystemUtils {
    private MzSystemUtils() {
    }

    /** True on a Meizu-branded device. */
    public static boolean isBrandMeizu(Context context) {
        return "meizu".equalsIgnoreCase(Build.BRAND) || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The shared Documents directory. */
    public static String getDocumentsPath(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
    }
}
