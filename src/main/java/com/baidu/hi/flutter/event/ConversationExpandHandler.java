/*
 * Applies a Flutter request to fold or unfold the top conversation list. It reads the view height
 * and the expand flag from the JSON params, sends the height as an int through UIEvent under id
 * 55, and stores the expand state in TopConversationLogic.
 */
package com.baidu.hi.flutter.event;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.TopConversationLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;

/**
 * 折叠展开置顶会话
 */
public class ConversationExpandHandler implements FlutterEventHandler {

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }

        JSONObject json = JSON.parseObject(params);
        // The height arrives as a string that may carry a fraction; the cast truncates it, so
        // "120.7" becomes 120.
        float height = Float.parseFloat(json.getString("top_conversation_view_height"));
        int finalHeight = (int) height;
        LogUtil.d("flutter", "端上的高度是: " + finalHeight);

        int flag = json.getInteger("is_expand");
        // Only 1 counts as expanded; any other value, such as 0 or 2, stores the collapsed state.
        boolean isExpand = flag == 1;
        UIEvent.getInstance().sendArg1(55, finalHeight);
        TopConversationLogic.getInstance().setExpandedPreference(isExpand);
        return null;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        // 不需要处理异步情况
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
