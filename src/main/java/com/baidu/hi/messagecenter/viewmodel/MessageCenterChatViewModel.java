package com.baidu.hi.messagecenter.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.messagecenter.entity.MessageCenterUtils;
import com.baidu.hi.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * The message center's conversation list for one sub tab (fragmentType): the main list's
 * conversations, pinned first; the @me tab keeps those with an unread @ of the user.
 */
public class MessageCenterChatViewModel extends ViewModel {

    public final MutableLiveData<List<Conversation>> allData = new MutableLiveData<>();
    public int fragmentType;

    public void setFragmentType(int fragmentType) {
        this.fragmentType = fragmentType;
    }

    public MutableLiveData<List<Conversation>> getAllData() {
        return allData;
    }

    /**
     * Reads the list from the conversation table off the main thread and posts it.
     */
    public void initData() {
        TaskExecutor.getInstance().execute(() -> allData.postValue(filter(ConversationCache.getInstance().getMainList(0, true, true))));
    }

    public List<Conversation> filter(List<Conversation> conversations) {
        if (fragmentType != MessageCenterUtils.SUB_TAB_AT_ME) {
            return conversations;
        }
        List<Conversation> atMe = new ArrayList<>();
        for (Conversation conversation : conversations) {
            if (conversation.getGroupAtUnreadCount() > 0 || conversation.getUnreadMentionCount() > 0) {
                atMe.add(conversation);
            }
        }
        return atMe;
    }
}
