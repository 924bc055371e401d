/*
 * Opens the url from Flutter's JSON payload with Utils.openLink, using the top activity as
 * context. An empty payload is logged and ignored, and nothing opens when there is no top
 * activity.
 */
package com.baidu.hi.flutter.event;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

/**
 * 打开url
 */
public class OpenUrlHandler implements FlutterEventHandler {
    public static final String TAG = "OpenUrlHandler";

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        if (TextUtils.isEmpty(params)) {
            LogUtil.w(TAG, "params is null");
            return null;
        }

        BaseActivity activity = BaseActivity.getTopActivity();
        if (activity == null) {
            return null;
        }

        JSONObject json = JSON.parseObject(params);
        String name = json.getString("name");
        String url = json.getString("url");
        // The url is passed exactly as read, with no null or empty check in this handler.
        Utils.openLink(activity, url);
        return null;
    }

    @Override
    public boolean handleAsync(String string, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, string, result);
    }
}
