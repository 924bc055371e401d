/*
 * Opens the group info screen for the chat_id in Flutter's JSON payload, launching it from the
 * current top activity through FlutterPageLauncher. It does nothing when the payload or the top
 * activity is missing, and it returns null in all cases.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.flutter.base.Pigeon;

/**
 * 跳转群信息
 */
public class OpenChatHandler2 implements FlutterEventHandler {
    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        BaseActivity activity = BaseActivity.getTopActivity();
        if (params == null || activity == null) {
            return null;
        }

        JSONObject json = JSON.parseObject(params);
        long chatId = json.getLong("chat_id");
        FlutterPageLauncher.openGroupInfoActivityByChatId(activity, chatId);
        return null;
    }

    @Override
    public boolean handleAsync(String string, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, string, result);
    }
}
