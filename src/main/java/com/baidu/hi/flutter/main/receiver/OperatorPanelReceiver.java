/*
 * Sends the native results of the chat plus panel back to Flutter as operator_panel_result
 * messages. A panel-open event records the chat id and type, result wraps each payload with them
 * and a type tag, and file, picture, location, name-card and clear results all use the same
 * message name. File and name-card results can replace the chat fields with other targets.
 */
package com.baidu.hi.flutter.main.receiver;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocationEntity;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.chat.operator_panel.entity.FlutterChatPicUploadEvent;
import com.baidu.hi.flutter.chat.operator_panel.entity.FlutterNameCardSelectFinishEvent;

import app.flutter.rtc.FlutterMessage;

import java.util.Collections;
import java.util.List;

/**
 * 聊天页加号面板：面板发起的拍照、选图、选文件、位置、名片在原生侧完成后，结果发回所在会话
 */
public class OperatorPanelReceiver implements FlutterReceiver {

    public static final String EVENT_PANEL_OPENED = "operator_panel_opened";

    public static final String MESSAGE_PANEL_RESULT = "operator_panel_result";

    /**
     * Both fields stay 0 until Flutter reports an open panel.
     */
    public long chatId;

    public int chatType;

    /**
     * Envelope {chat_id, chat_type, type, data}; the type tag tells Flutter how to read data.
     */
    public final JSONObject result(String type, Object data) {
        JSONObject body = new JSONObject();
        body.put("chat_id", chatId);
        body.put("chat_type", chatType);
        body.put("type", type);
        body.put("data", data);
        return body;
    }

    public void clearPanel() {
        FlutterMessage.createMessage(MESSAGE_PANEL_RESULT).setData(result("clear", null)).send();
    }

    public void setLocation(LocationEntity location) {
        FlutterMessage.createMessage(MESSAGE_PANEL_RESULT).setData(result("location", location)).send();
    }

    /** 选文件页返回的文件 */
    public void handleIntent(Intent data) {
        JSONArray uris = new JSONArray();
        // Multiple selection through ClipData takes precedence, and a single getData uri is used
        // only when there is no ClipData.
        if (data != null && data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(String.valueOf(data.getClipData().getItemAt(i).getUri()));
            }
        } else if (data != null && data.getData() != null) {
            Uri uri = data.getData();
            uris.add(uri.toString());
        }
        // When no uri was found, including for a null intent, a clear message is sent instead of
        // an empty file list.
        if (uris.isEmpty()) {
            clearPanel();
        } else {
            FlutterMessage.createMessage(MESSAGE_PANEL_RESULT).setData(result("file", uris)).send();
        }
    }

    public void onPicUpload(FlutterChatPicUploadEvent event) {
        JSONObject data = new JSONObject();
        data.put("photos", event.getPhotos());
        data.put("video", event.isVideo());
        data.put("video_path", event.getVideoPath());
        data.put("original", event.isOriginal());
        FlutterMessage.createMessage(MESSAGE_PANEL_RESULT).setData(result("picture", data)).send();
    }

    public void onFileUpload(List<String> paths, long targetChatId, int targetChatType) {
        // The explicit target overwrites the chat id and type that result stored, so the message
        // goes to that chat rather than the recorded one.
        JSONObject body = result("file", paths);
        body.put("chat_id", targetChatId);
        body.put("chat_type", targetChatType);
        FlutterMessage.createMessage(MESSAGE_PANEL_RESULT).setData(body).send();
    }

    public void onNameCardSelected(FlutterNameCardSelectFinishEvent event) {
        // No data is attached; the event's own chat replaces the recorded one.
        JSONObject body = result("name_card", null);
        body.put("chat_id", event.getChatId());
        body.put("chat_type", event.getChatType());
        FlutterMessage.createMessage(MESSAGE_PANEL_RESULT).setData(body).send();
    }

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo msg, @NonNull Pigeon.ApiResult<Object> result) {
        if (!EVENT_PANEL_OPENED.equals(msg.getToken())) {
            return;
        }
        JSONObject chat = JSONObject.parseObject(msg.getRegion());
        // A payload that parses to null keeps the previous chat, but the call is still answered.
        if (chat != null) {
            chatId = chat.getLongValue("chat_id");
            chatType = chat.getIntValue("chat_type");
        }
        result.success(null);
    }

    @Override
    public List<String> getExpectedEventKeys() {
        return Collections.singletonList(EVENT_PANEL_OPENED);
    }
}
