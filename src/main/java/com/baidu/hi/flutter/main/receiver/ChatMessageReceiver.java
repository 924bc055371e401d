/*
 * Links native chat events to the Flutter chat page. A chat_page_opened event from Flutter stores
 * the open chat's id and type, and each outgoing message is wrapped by withChat with those values,
 * so Flutter can match it to a session. The native results are sent as named FlutterMessages:
 * bundle data, activity results, forwarded locations and lucky-money events.
 */
package com.baidu.hi.flutter.main.receiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.chat.operator_panel.entity.FlutterChatForwardLocationEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyTryOpenEvent;

import app.flutter.rtc.FlutterMessage;

import java.util.Collections;
import java.util.List;

/**
 * Flutter聊天页：Flutter告知当前打开的会话，原生侧的消息、页面结果、位置转发和红包结果转给它
 */
public class ChatMessageReceiver implements FlutterReceiver {

    public static final String EVENT_CHAT_OPENED = "chat_page_opened";

    /**
     * Both fields stay 0 until the first chat_page_opened event arrives, and each such event
     * overwrites them.
     */
    public long chatId;

    public int msgType;

    public long getChatId() {
        return chatId;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * A null bundle gives an empty object; each top-level value is put under its key as is.
     */
    public static JSONObject toJson(Bundle bundle) {
        JSONObject object = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                object.put(key, bundle.get(key));
            }
        }
        return object;
    }

    /**
     * Every outgoing payload has the form {chat_id, chat_type, data}, using the most recently
     * opened chat.
     */
    public final JSONObject withChat(Object content) {
        JSONObject body = new JSONObject();
        body.put("chat_id", chatId);
        body.put("chat_type", msgType);
        body.put("data", content);
        return body;
    }

    public void handleChatMessage(Activity activity, Bundle data) {
        // Messages for a missing or finishing activity are dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FlutterMessage.createMessage("native_chat_message").setData(withChat(toJson(data))).send();
    }

    public void handleActivityResult(Intent data) {
        // A null intent, or one without extras, sends an empty data object.
        FlutterMessage.createMessage("chat_activity_result").setData(withChat(toJson(data == null ? null : data.getExtras()))).send();
    }

    public void onForwardLocation(FlutterChatForwardLocationEvent event) {
        FlutterMessage.createMessage("chat_forward_location").setData(withChat(event.getInformation())).send();
    }

    public void onLuckyMoneyDetails(LuckyMoneyDetailsEvent event) {
        FlutterMessage.createMessage("lucky_money_details").setData(withChat(event)).send();
    }

    public void onLuckyMoneyTryOpen(LuckyMoneyTryOpenEvent event) {
        FlutterMessage.createMessage("lucky_money_try_open").setData(withChat(event)).send();
    }

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo msg, @NonNull Pigeon.ApiResult<Object> result) {
        // Other tokens get no reply.
        if (!EVENT_CHAT_OPENED.equals(msg.getToken())) {
            return;
        }
        JSONObject chat = JSONObject.parseObject(msg.getRegion());
        // A payload that parses to null keeps the previous chat, but the call is still answered
        // with success.
        if (chat != null) {
            chatId = chat.getLongValue("chat_id");
            msgType = chat.getIntValue("chat_type");
        }
        result.success(null);
    }

    @Override
    public List<String> getExpectedEventKeys() {
        return Collections.singletonList(EVENT_CHAT_OPENED);
    }
}
