/*
 * Keeps a local visible flag for the chat emotion panel in step with Flutter. show and hide send
 * the requested visibility to Flutter, and Flutter's emotion_panel_state events overwrite the flag
 * with what it reports.
 */
package com.baidu.hi.flutter.main.receiver;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import app.flutter.rtc.FlutterMessage;

/**
 * 聊天页表情面板：原生要求显示/隐藏时通知Flutter，Flutter回报面板当前是否显示
 */
public class EmotionPanelReceiver implements FlutterReceiver {

    public static final String EVENT_PANEL_STATE = "emotion_panel_state";

    public static final String MESSAGE_PANEL_VISIBILITY = "emotion_panel_visibility";

    /**
     * Only checked for presence; once the activity is collected, show and hide do nothing.
     */
    public final WeakReference<Activity> activityRef;

    public boolean visible;

    public EmotionPanelReceiver(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void show() {
        setVisible(true);
    }

    public void hide() {
        setVisible(false);
    }

    public final void setVisible(boolean show) {
        if (activityRef.get() == null) {
            return;
        }
        // The flag is set before Flutter confirms, and the next state event from Flutter can
        // overwrite it.
        visible = show;
        JSONObject body = new JSONObject();
        body.put("visible", show);
        FlutterMessage.createMessage(MESSAGE_PANEL_VISIBILITY).setData(body).send();
    }

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo msg, @NonNull Pigeon.ApiResult<Object> result) {
        if (EVENT_PANEL_STATE.equals(msg.getToken())) {
            JSONObject state = JSONObject.parseObject(msg.getRegion());
            // A missing payload or a missing visible key reads as hidden, and the stored value is
            // echoed back as the reply.
            visible = state != null && state.getBooleanValue("visible");
            result.success(visible);
        }
    }

    @Override
    public List<String> getExpectedEventKeys() {
        return Collections.singletonList(EVENT_PANEL_STATE);
    }
}
