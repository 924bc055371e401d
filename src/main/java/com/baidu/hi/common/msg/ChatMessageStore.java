/*
 * Declares a chat message store with a lifecycle, single-message add, update and remove calls that
 * report success as a boolean, and a filter applied to incoming message batches.
 */
package com.baidu.hi.common.msg;

import com.baidu.hi.entity.ChatInformation;

import java.util.List;

public interface ChatMessageStore {

    void init();

    boolean addMessage(ChatInformation message);

    boolean updateMessage(ChatInformation message, boolean isCreateTime);

    boolean removeMessage(ChatInformation message, boolean isRemove);

    void clear();

    void destroy();

    void pause();

    List<ChatInformation> filterMessages(List<ChatInformation> newMsgList,
                                         boolean requestHistoryMessageUnexisted);


}
