/*
 * Click callback given the clicked conversation and the view holder that shows it.
 */
package com.baidu.hi.conversation.list;

import com.baidu.hi.entity.Conversation;

/**
 * 一般点击事件的监听
 */
public interface ConversationClickListener {
    void onClick(Conversation conversation, ConversationListAdapter.ConversationViewHolder holder);
}
