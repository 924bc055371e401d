/*
 * Resolves a server address for Flutter. handleSync reads domain, path, configKey and
 * needGetServerUrl from an org.json request and returns whatever DebugSetConfig.getAddress builds
 * from them.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.DebugSetConfig;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServerUrlHandler implements FlutterEventHandler {

    public static final String SERVER_URL_TAG = "GetServerUrlHandler";

    @Override
    @Nullable
    public Object handleSync(@Nullable String params) {
        if (params == null) {
            return null;
        }
        try {
            // org.json getString and getBoolean throw JSONException when a key is missing or has
            // the wrong type. Any such field lands in the catch, is logged and yields null. Null
            // params also yield null, before any parsing.
            JSONObject jsonObject = new JSONObject(params);
            String domain = jsonObject.getString("domain");
            String path = jsonObject.getString("path");
            String configKey = jsonObject.getString("configKey");
            boolean needGetServerUrl = jsonObject.getBoolean("needGetServerUrl");
            return DebugSetConfig.getInstance().getAddress(domain, path, configKey, needGetServerUrl);
        } catch (JSONException e) {
            LogUtil.w(SERVER_URL_TAG, "", e);
        }
        return null;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
