/*
 * Closes a dialog that Flutter names by dialog_key, through the DialogRegistry held by
 * FlutterDialogEventHandler. It returns 0 once the dismiss request is passed on, and -1 when the
 * params do not parse to a JSON object or carry no key.
 */
package com.baidu.hi.flutter.event;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;

/**
 * 移除dialogKey对应的弹窗
 */
public class DismissDialogHandler implements FlutterEventHandler {

    public static final String TAG = "FDismissDialogEventHand";

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        JSONObject json = JSON.parseObject(params);
        // The parsed object is logged before any check, so null params show up here as null just
        // before the -1 path.
        LogUtil.w(TAG, "handleEvent: params = " + json);
        if (json != null) {
            String dialogKey = json.getString("dialog_key");
            // An empty string and a missing key both count as no key.
            if (TextUtils.isEmpty(dialogKey)) {
                return -1;
            }
            FlutterDialogEventHandler.DialogRegistry.getInstance().dismissDialog(dialogKey);
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        // 不需要处理异步情况
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
