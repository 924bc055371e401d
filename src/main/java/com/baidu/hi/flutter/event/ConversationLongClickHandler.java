/*
 * Turns a long press on a conversation in Flutter into a UI event. handleSync reads the chat id,
 * chat type and chosen menu index from a JSON string, looks the conversation up in
 * ConversationCache with them and posts it through UIEvent. It returns null on every path.
 */
package com.baidu.hi.flutter.event;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.UIEvent;

public class ConversationLongClickHandler implements FlutterEventHandler {

    public static final String CONVERSATION_LONG_CLICK_TAG = "ConversationLongClickHandler";

    @Override
    @Nullable
    public Object handleSync(@Nullable String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(params);
        // getLong and getInteger return boxed values, so if any of these three keys is missing,
        // unboxing into the primitive throws a NullPointerException.
        long chatId = jsonObject.getLong("chat_id");
        int chatType = jsonObject.getInteger("chat_type");
        int operation = jsonObject.getInteger("index");
        Conversation conversation = ConversationCache.getInstance().getConversation(chatId, chatType, true);
        if (conversation != null) {
            // The menu index travels as the int argument next to the conversation object.
            UIEvent.getInstance().sendObjectArg1(2097265, conversation, operation);
        }
        return null;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }

}
