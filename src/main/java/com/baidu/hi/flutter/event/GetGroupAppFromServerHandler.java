/*
 * Starts a server fetch of a group's apps when Flutter asks, passing group_id and false to
 * GroupAppLogic. The fetch only starts while the app reports an XP-login-OK status, and the
 * handler returns null either way.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;

import app.cache2.GroupAppLogic;

/**
 * 获取群应用 从server
 */
public class GetGroupAppFromServerHandler implements FlutterEventHandler {

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        LogUtil.d("GetGroupAppFromServerHandler", params);
        // group_id is unboxed to a long here, so it must be present even when the fetch is then
        // skipped.
        long chatId = JSON.parseObject(params).getLong("group_id");
        if (HiApplication.isAppStatusXPLoginOk()) {
            GroupAppLogic.getInstance().fetchGroupAppsFromServer(chatId, false);
        }
        return null;
    }

    @Override
    public boolean handleAsync(String string, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, string, result);
    }
}
