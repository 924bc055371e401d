/*
 * Shows a short toast with text from Flutter. handleSync reads message from a JSON request and
 * posts it through Utils.postToastTextShort, returning null in every case.
 */
package com.baidu.hi.flutter.event;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

public class ShowToastHandler implements FlutterEventHandler {

    public static final String SHOW_TOAST_TAG = "ShowToastHandler";

    @Override
    @Nullable
    public Object handleSync(@Nullable String params) {
        // Empty params are logged and ignored before parsing. A missing or empty message shows
        // nothing.
        if (TextUtils.isEmpty(params)) {
            LogUtil.w(SHOW_TOAST_TAG, "params is null");
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(params);
        String message = jsonObject.getString("message");
        if (!TextUtils.isEmpty(message)) {
            Utils.postToastTextShort(message);
        }
        return null;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }

}
