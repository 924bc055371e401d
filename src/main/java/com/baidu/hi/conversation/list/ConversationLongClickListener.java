/*
 * Long-press callback given the conversation and its view holder, returning a boolean to its
 * caller.
 */
package com.baidu.hi.conversation.list;

import com.baidu.hi.entity.Conversation;

/**
 * 一般长点击事件的监听
 */
public interface ConversationLongClickListener {
    boolean onLongClick(Conversation conversation, ConversationListAdapter.ConversationViewHolder holder);
}
