/*
 * Opens the group info page for the group_id in the payload, using the current top activity as the
 * launch context.
 */
package com.baidu.hi.flutter.event;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.flutter.base.Pigeon;

/**
 * 打开群资料页
 */
public class OpenGroupInfoHandler implements FlutterEventHandler {

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        Activity activity = BaseActivity.getTopActivity();
        // Without a payload or a foreground activity, nothing is opened.
        if (params == null || activity == null) {
            return null;
        }
        // A missing group_id reads as 0 through getLongValue and is still passed to the launcher.
        long chatId = JSON.parseObject(params).getLongValue("group_id");
        FlutterPageLauncher.openGroupInfoActivityByChatId(activity, chatId);
        // The result is always null; opening the page is the only effect.
        return null;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
