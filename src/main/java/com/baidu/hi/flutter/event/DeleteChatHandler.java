/*
 * Clears a conversation at Flutter's request. It shows a progress dialog on the top activity and
 * asks MessageLogic to send the clear request for the given chat type and id. A null payload or a
 * missing activity makes it a no-op, and it returns null in every case.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.utils.DialogUtil;

/**
 * 清空会话
 */
public class DeleteChatHandler implements FlutterEventHandler {
    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        BaseActivity activity = BaseActivity.getTopActivity();
        if (params == null || activity == null) {
            return null;
        }

        JSONObject json = JSON.parseObject(params);
        // getLong yields a Long that is unboxed, so chat_id must be present; chat_type falls back
        // to 0 when absent.
        long chatId = json.getLong("chat_id");
        int chatType = json.getIntValue("chat_type");
        // The dialog is posted to the UI thread, while the clear request below is sent from the
        // calling thread without waiting for the dialog.
        activity.runOnUiThread(() -> {
            showDeletingDialog(activity);
        });
        MessageLogic.getInstance().sendClearConversation(chatType, chatId);
        return null;
    }

    /**
     * Shows the progress dialog with the deleting text; nothing in this class dismisses it.
     */
    public static void showDeletingDialog(BaseActivity activity) {
        DialogUtil.showProgressDialog(activity, activity.getString(R.string.deleteing));
    }

    @Override
    public boolean handleAsync(String string, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, string, result);
    }
}
