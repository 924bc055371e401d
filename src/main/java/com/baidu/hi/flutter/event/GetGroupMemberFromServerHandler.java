/*
 * Asks GroupMemberSyncManager to pull a group's members from the server. It passes group_id and
 * member_timestamp from the JSON payload, a tag made of TAG plus "init", and 0 as the third
 * argument. It returns null, and a null payload does nothing.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.GroupMemberSyncManager;

/**
 * 获取群成员 从server
 */
public class GetGroupMemberFromServerHandler implements FlutterEventHandler {
    public static final String TAG = "GetGroupMemberFromServerHandler";

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        if (params == null) {
            return null;
        }
        JSONObject json = JSON.parseObject(params);
        long chatId = json.getLong("group_id");
        // Both fields are unboxed to long, so the payload must carry them.
        long timeStamp = json.getLong("member_timestamp");
        GroupMemberSyncManager.getInstance().requestGroupMembersFrom(TAG + "init", chatId, 0, timeStamp);
        return null;
    }

    @Override
    public boolean handleAsync(String string, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, string, result);
    }
}
