/*
 * Opens the voice input screen, sliding it in from the bottom, unless the payload carries a
 * dismiss key, in which case it does nothing. A null or empty payload parses to null and still
 * opens the screen.
 */
package com.baidu.hi.flutter.event;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.R;
import com.baidu.hi.activities.VoiceInputActivity;
import com.baidu.hi.flutter.base.Pigeon;

/**
 * 打开语音识别界面
 */
public class OpenVoiceInputHandler implements FlutterEventHandler {

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        JSONObject json = JSON.parseObject(params);
        // Only the presence of dismiss matters, not its value: {"dismiss":false} also returns
        // early.
        if (json != null && json.containsKey("dismiss")) {
            return null;
        }
        Activity activity = ActivityStackManager.getTopActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, VoiceInputActivity.class);
            // The new screen enters with the bottom-slide animation, while the current one uses
            // the default animation.
            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(
                    activity, R.anim.act_start_in_from_bottom, R.anim.act_start_default);
            activity.startActivity(intent, activityOptions.toBundle());
        }
        return null;
    }

    @Override
    public boolean handleAsync(String string, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, string, result);
    }
}
