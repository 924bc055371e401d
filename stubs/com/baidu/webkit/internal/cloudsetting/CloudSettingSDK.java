// Stand-in for com.baidu.webkit.internal.cloudsetting.CloudSettingSDK (web engine SDK): the engine's
// cloud settings, a JSON object given by the app or read from local storage.
package com.baidu.webkit.internal.cloudsetting;

import com.baidu.webkit.sdk.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSettingSDK {
    private static JSONObject settings;

    public static synchronized boolean isReady() {
        return settings != null;
    }

    public static synchronized void init(String json) {
        try {
            settings = json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            settings = new JSONObject();
        }
    }

    public static synchronized boolean isHttpDnsEnabled() {
        return settings != null && settings.optBoolean("use_http_dns", false);
    }

    public static synchronized String toJSON() {
        return settings == null ? "{}" : settings.toString();
    }

    public static void printCloudSettings() {
        Log.i("CloudSettingSDK", toJSON());
    }
}
