package com.baidu.hi.messagecenter.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * The message center's unread list: the main list's conversations with unread messages or marked
 * unread by hand, pinned first.
 */
public class MessageCenterUnreadViewModel extends ViewModel {

    public final MutableLiveData<List<Conversation>> allData = new MutableLiveData<>();

    public MutableLiveData<List<Conversation>> getAllData() {
        return allData;
    }

    /**
     * Reads the unread conversations from the conversation table off the main thread and posts them.
     */
    public void initData() {
        TaskExecutor.getInstance().execute(() -> {
            List<Conversation> unread = new ArrayList<>();
            for (Conversation conversation : ConversationCache.getInstance().getMainList(0, true, true)) {
                if (conversation.getUnreadCount() + conversation.getSendState() > 0) {
                    unread.add(conversation);
                }
            }
            allData.postValue(unread);
        });
    }

    /**
     * Re-reads the rows already shown, in their order, so a chat read meanwhile keeps its place
     * until the next full load; a chat whose conversation is gone leaves the list.
     */
    public void updateConversations() {
        final List<Conversation> shown = allData.getValue();
        if (shown == null) {
            initData();
            return;
        }
        TaskExecutor.getInstance().execute(() -> {
            ConversationCache cache = ConversationCache.getInstance();
            List<Conversation> updated = new ArrayList<>();
            for (Conversation conversation : shown) {
                cache.entries.remove(ConversationCache.buildKey(conversation.getPeerId(), conversation.getMsgType()));
                Conversation current = cache.getConversation(conversation.getPeerId(), conversation.getMsgType(), true);
                if (current != null && current.isEffective()) {
                    updated.add(current);
                }
            }
            allData.postValue(updated);
        });
    }
}
