/*
 * Answers whether a feature switch is on. It reads func_key from the JSON payload and returns the
 * result of NorsaNexManager.isEnabled for it, or false when no payload is given.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.jallevan.utils.Logger2;
import com.baidu.hi.HiApplication;
import com.baidu.hi.flutter.base.Pigeon;

import app.norsanex.NorsaNexManager;

/**
 * 获取功能配置表
 */
public class GetFunctionConfigHandler implements FlutterEventHandler {
    public static final String TAG = "GetFunctionConfigHandler";

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        if (params == null) {
            // Returns false rather than null, so a missing payload reads as a disabled feature.
            return false;
        }

        JSONObject json = JSON.parseObject(params);
        String key = json.getString("func_key");
        Logger2.debug(TAG, "func_key" + key);
        return NorsaNexManager.getInstance(HiApplication.getInstance().getApplicationContext())
                .isEnabled(key);
    }

    @Override
    public boolean handleAsync(String string, Pigeon.ApiResult apiResult) {
        return EventHandlerDefaults.handleAsyncDefault(this, string, apiResult);
    }
}
