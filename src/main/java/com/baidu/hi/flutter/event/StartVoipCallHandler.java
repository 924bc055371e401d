/*
 * Starts a voice call from Flutter. handleSync checks for a top activity and non-empty params,
 * then hands the JSON params to handleCallParams on the UI thread. The chat type decides the path:
 * types 2 and 6 start a voice call on the chat id through InCallPresenter, and type 1 opens
 * DralaLiaLogic's contact selector. Both paths first show VoiceUtils' float notice dialog and
 * continue only from its callback.
 */
package com.baidu.hi.flutter.event;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.persenter.InCallPresenter;

import dralalia.DralaLiaLogic;

import app.messaging.VoiceUtils;

/**
 * 启动 VOIP 通话的入口
 */
public class StartVoipCallHandler implements FlutterEventHandler {

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        Activity topActivity = BaseActivity.getTopActivity();

        if (topActivity == null || TextUtils.isEmpty(params)) {
            LogUtil.e("StartVoipCallHandler", "params error");
            return null;
        }
        // The call path runs on the UI thread, so the null return says nothing about whether a
        // call started.
        topActivity.runOnUiThread(() -> handleCallParams(params, topActivity));

        return null;
    }

    public static void startCallWithActivity(long chatId, Activity activity) {
        DralaLiaLogic.getInstance().showContactSelector(chatId, activity);
    }

    public static void handleCallParams(String params, Activity activity) {
        JSONObject json = JSON.parseObject(params);

        long chatId = json.getLong("chat_id");
        int chatType = json.getInteger("chat_type");
        // Any other chat type shows no dialog and does nothing.
        if (chatType == 2 || chatType == 6) {
            VoiceUtils.showFloatNoticeDialog(activity, () -> startVoiceChatById(chatId));
        } else if (chatType == 1) {
            VoiceUtils.showFloatNoticeDialog(activity, () -> startCallWithActivity(chatId, activity));
        }
    }

    public static void startVoiceChatById(long chaId) {
        InCallPresenter.getInstance().startVoiceCall(chaId, 6);
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        // 不需要处理异步情况
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
