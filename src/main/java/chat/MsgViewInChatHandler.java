/*
 * Handles a Flutter event that opens a chat scrolled to one message. The JSON parameters give the
 * chat id, chat type and message id, and the top activity launches the chat. The async path goes
 * through the shared default handler.
 */
package chat;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.event.EventHandlerDefaults;
import com.baidu.hi.flutter.event.FlutterEventHandler;
import com.baidu.hi.receipt.MsgLocationInfo;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.LogUtil;

/**
 * Opens a message where it stands in its chat: {"chat_id", "chat_type", "msg_id"}; the chat
 * scrolls to the message id given.
 */
public class MsgViewInChatHandler implements FlutterEventHandler {

    public static final String TAG = "MsgViewInChatHandler";

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        // Empty or null parameters do nothing; every path returns null, so the caller never gets a
        // value back.
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        Activity activity = BaseActivity.getTopActivity();
        if (activity == null) {
            LogUtil.w(TAG, "no activity to open the chat from");
            return null;
        }
        // Missing keys read as 0 through fastjson's getLongValue and getIntValue rather than
        // failing.
        JSONObject json = JSON.parseObject(params);
        long chatId = json.getLongValue("chat_id");
        int chatType = json.getIntValue("chat_type");
        MsgLocationInfo locationInfo = new MsgLocationInfo();
        locationInfo.setLastMsgIds(json.getLongValue("msg_id"));
        // The chat screen is closed before the chat is started at the location holding the message
        // id.
        BaseActivity.closeChatActivity();
        ChatLauncher.startChatAtLocation(activity, chatId, chatType, locationInfo, false);
        return null;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
