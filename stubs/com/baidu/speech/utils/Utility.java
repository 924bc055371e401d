// Stand-in for com.baidu.speech.utils.Utility (speech SDK: checks).
package com.baidu.speech.utils;

public class Utility {
    public static boolean checkDirExists(String path) {
        return path != null && new java.io.File(path).isDirectory();
    }

    public static boolean checkPermission(android.content.Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
