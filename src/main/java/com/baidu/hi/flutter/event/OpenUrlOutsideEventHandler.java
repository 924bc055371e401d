/*
 * Opens a URL from Flutter through Utils.openLink, using the top BaseActivity from
 * ActivityStackManager. Unlike the other handlers shown, it ends by returning whatever
 * EventHandlerDefaults.handleSyncDefault gives for the same payload.
 */
package com.baidu.hi.flutter.event;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

/**
 * 打开外部 URL
 */
public class OpenUrlOutsideEventHandler implements FlutterEventHandler {
    public static final String TAG = "OpenUrlOutsideEventHandler";

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        if (TextUtils.isEmpty(params)) {
            LogUtil.w(TAG, "params is null");
            return null;
        }
        // When there is no top activity, the url is not parsed, but the default handler below
        // still runs.
        BaseActivity activity = ActivityStackManager.getTopBaseActivity();
        if (activity != null) {
            String url = JSON.parseObject(params).getString("url");
            Utils.openLink(activity, url);
        }
        return EventHandlerDefaults.handleSyncDefault(this, params);
    }

    @Override
    public boolean handleAsync(String string, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, string, result);
    }
}
