/*
 * Returns the locally cached group apps of one group to Flutter as a JSON string.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;

import app.cache2.GroupAppLogic;

/**
 * 获取群应用 本地
 */
public class GetGroupAppHandler implements FlutterEventHandler {

    /**
     * The apps cached for "group_id", as a JSON array; null without a payload.
     */
    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        LogUtil.d("GetGroupAppHandler", params);
        if (params == null) {
            return null;
        }
        // fastjson's getLongValue yields 0 when group_id is missing, so the lookup then uses chat
        // id 0.
        long chatId = JSON.parseObject(params).getLongValue("group_id");
        // Only the map's values are serialized; the keys are dropped.
        return JSON.toJSONString(GroupAppLogic.getInstance().getGroupAppMapSafe(chatId).values());
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
