// Stand-in for com.baidu.webkit.internal.cloudsetting.CloudSettingFetcher (web engine SDK). Settings are
// kept in the app's preferences; there is no settings server, so a fetch answers with the stored copy.
package com.baidu.webkit.internal.cloudsetting;

import android.content.Context;

import com.baidu.webkit.sdk.WebViewFactory;

public class CloudSettingFetcher {
    public interface FetchCallback {
        void onSuccess(String result);
    }

    private static final CloudSettingFetcher INSTANCE = new CloudSettingFetcher();
    private static final String PREFS = "zeus_cloud_settings";
    private String baseUrl = "";

    public static CloudSettingFetcher instance() {
        return INSTANCE;
    }

    /** The stored settings JSON, "" when none has been stored. */
    public String local(Context context) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("settings", "");
    }

    public CloudSettingFetcher setBaseUrl(String url) {
        baseUrl = url == null ? "" : url;
        return this;
    }

    public void fetch(FetchCallback callback) {
        if (callback != null) {
            callback.onSuccess(local(WebViewFactory.getContext()));
        }
    }
}
