/*
 * Flutter calls this to have the host push a group's app list to it. The group_id from the JSON
 * payload goes to GroupAppLogic.sendAppListToFlutter, and null is returned because the list does
 * not travel in the reply.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.flutter.base.Pigeon;

import app.cache2.GroupAppLogic;

/**
 * FLUTTER主动调用该方法通知 HOST 侧向FLUTTER同步群应用
 */
public class GroupSyncHandler implements FlutterEventHandler {
    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        long chatId = JSON.parseObject(params).getLong("group_id");
        GroupAppLogic.getInstance().sendAppListToFlutter(chatId);
        return null;
    }

    @Override
    public boolean handleAsync(String string, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, string, result);
    }
}
