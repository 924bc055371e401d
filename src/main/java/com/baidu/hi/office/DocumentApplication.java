/*
 * Process-wide path settings that PluginInvoker.startPlugin overwrites and DocumentViewer reads
 * when extracting assets and opening files.
 */
package com.baidu.hi.office;

import android.app.Application;

public class DocumentApplication extends Application {
    public static String cachePath = "";
    public static String storageRootPath = "";
    public static String unZipPath = "/html";

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
