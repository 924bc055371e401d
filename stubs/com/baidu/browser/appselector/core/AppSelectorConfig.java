// Stand-in for com.baidu.browser.appselector.core.AppSelectorConfig (browser kit: the app chooser's
// settings): the app it offers, where its package is downloaded, the file formats and schemes it
// opens, and version and network checks.
package com.baidu.browser.appselector.core;

import android.content.Context;

public class AppSelectorConfig {
    public static final String prefsName = "bd_app_selector";
    public static final int prefsMode = Context.MODE_PRIVATE;
    /** The app offered; set when the chooser starts. */
    public static String packageName = "com.baidu.browser.apps";
    public static String apkFileName = packageName + ".apk";
    /** Where packages are downloaded: the app's temporary directory. */
    public static String downloadDir = System.getProperty("java.io.tmpdir", ".") + "/appselector/";
    public static final String defaultFileFormats = "htm,html,xhtml,mht,txt";
    public static final String supportedSchemes = "http,https";

    /** "7.2.15.4" gives 7002015004: each part takes three digits. */
    public static long parseVersion(String version) {
        long v = 0;
        for (String part : version.trim().split("\\.")) {
            v = v * 1000 + Long.parseLong(part.trim());
        }
        return v;
    }

    /** The drawable of that name in the app's resources, 0 when there is none. */
    public static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** Downloads are allowed on an unmetered connection only. */
    public static boolean isNetworkAllowed(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected() && !cm.isActiveNetworkMetered();
    }
}
