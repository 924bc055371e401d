// Stand-in for com.baidu.browser.sailor.BdSailor (browser kit): the kit's entry point. Pages run in
// android.webkit, so the engine versions are the system WebView's.
package com.baidu.browser.sailor;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.baidu.webkit.sdk.BuildVersion;

public class BdSailor {
    private static final BdSailor INSTANCE = new BdSailor();
    private final BdSailorSettings settings = new BdSailorSettings();
    private Context appContext;
    private String workspace;

    public static BdSailor getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String workspace) {
        this.appContext = context == null ? null : context.getApplicationContext();
        this.workspace = workspace;
    }

    public BdSailorSettings getSailorSettings() {
        return settings;
    }

    /** Clears android.webkit's cache (with disk files when asked). */
    public void clearCache(boolean includeDiskFiles) {
        if (appContext == null) {
            return;
        }
        android.webkit.WebView view = new android.webkit.WebView(appContext);
        view.clearCache(includeDiskFiles);
        view.destroy();
    }

    public String getZeusVersionName() {
        PackageInfo info = android.webkit.WebView.getCurrentWebViewPackage();
        return info == null ? "system" : info.versionName;
    }

    public String getSDKVersionName() {
        return BuildVersion.sdkVersion();
    }
}
