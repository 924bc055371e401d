/*
 * Sets the global FlutterNetworkUtil.enabled switch from the need_network_change_status field; it
 * returns null and declines async calls.
 */
package com.baidu.hi.flutter.event;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.FlutterNetworkUtil;
import com.baidu.hi.flutter.base.Pigeon;

/**
 * 设置 flutter 是否需要网络变化状态
 */
public class NetworkChangeEventHandler implements FlutterEventHandler {

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        // Null or empty params leave the switch unchanged. A payload without the field sets it to
        // false, because getBooleanValue defaults to false.
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(params);
        FlutterNetworkUtil.enabled = jsonObject.getBooleanValue("need_network_change_status");
        return null;
    }


    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult callback) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, callback);
    }
}
