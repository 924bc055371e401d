/*
 * Opens the QR code screen for a chat. It reads chat_id and chat_type from the JSON payload and
 * starts QrCodeGen from the top activity, doing nothing when either the payload or the activity is
 * missing.
 */
package com.baidu.hi.flutter.event;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.activities.QrCodeGen;
import com.baidu.hi.flutter.base.Pigeon;

/**
 * 打开二维码
 */
public class OpenQrCodeHandler implements FlutterEventHandler {

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        Activity activity = BaseActivity.getTopActivity();
        if (params == null || activity == null) {
            return null;
        }
        JSONObject json = JSON.parseObject(params);
        long imid = json.getLong("chat_id");
        int chatType = json.getIntValue("chat_type");
        // The extras are named type and imid, so the chat id travels under the imid key. chat_type
        // defaults to 0 when absent, while chat_id must be present because it is unboxed.
        Intent intent = new Intent(activity, QrCodeGen.class);
        intent.putExtra("type", chatType);
        intent.putExtra("imid", imid);
        activity.startActivity(intent);
        return null;
    }

    @Override
    public boolean handleAsync(String string, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, string, result);
    }
}
