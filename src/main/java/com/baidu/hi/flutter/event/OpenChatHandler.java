/*
 * Opens a chat from the Flutter parameters chat_id, chat_type and source, and returns null.
 */
package com.baidu.hi.flutter.event;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.ChatLauncher;

/**
 * flutter打开聊天会话窗口接口
 */
public class OpenChatHandler implements FlutterEventHandler {
	public static final String TAG = "OpenChatHandler";
	@Override
	public @Nullable Object handleSync(@Nullable String flutterParams) {

		// Null or empty parameters return before any parsing.
		if (TextUtils.isEmpty(flutterParams)) {
			return null;
		}

		JSONObject params = JSON.parseObject(flutterParams);
		// getLong and getInteger return boxed values, so a missing chat_id or chat_type throws on
		// unboxing.
		long chatId = params.getLong("chat_id");
		int chatType = params.getInteger("chat_type");
		String source = params.getString("source");
		// Requests from top_conversation open through openConversation; any other source first
		// closes the current chat activity, then starts the chat on the top activity.
		if ("top_conversation".equals(source)) {
			ChatLauncher.openConversation(chatId,chatType);
		} else {
			BaseActivity.closeChatActivity();
			ChatLauncher.startChatInTopActivity(BaseActivity.getTopActivity(), chatId, chatType);
		}

		return null;
	}

	@Override
	public boolean handleAsync(String flutterParams, Pigeon.ApiResult<Object> result) {
		return EventHandlerDefaults.handleAsyncDefault(this,flutterParams,result);
	}
}
