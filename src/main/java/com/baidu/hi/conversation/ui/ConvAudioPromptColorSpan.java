/*
 * Foreground color span that applies its color only while the conversation stored under its key is
 * found in ConversationCache with send/receive status -2; otherwise the text keeps the paint's
 * current color.
 */
package com.baidu.hi.conversation.ui;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.entity.Conversation;

/**
 * 音频提示相关的富文本自定义
 */
class ConvAudioPromptColorSpan extends ForegroundColorSpan {
    public final String conversationId;

    public ConvAudioPromptColorSpan(int color, String conversationId) {
        super(color);
        this.conversationId = conversationId;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The lookup runs on every draw, so the color follows the cache's current state, not the
        // state when the span was attached.
        Conversation conversation = ConversationCache.getInstance().getConversationByKey(conversationId);
        // 仅在状态为 -2 时才着色
        if (conversation != null && conversation.getSendOrReceiveStatus() == -2) {
            super.updateDrawState(ds);
        }
    }

}
