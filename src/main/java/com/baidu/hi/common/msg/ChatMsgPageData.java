/*
 * Carries one batch of chat messages as a request object: a received list and a send list, each
 * converted to ChatInformation through ChatLogic, plus two integer modes that MsgReceiver reads to
 * choose how the batch is filtered and shown. The lists start null; the add methods create them on
 * first use, while the set methods replace them wholesale.
 */
package com.baidu.hi.common.msg;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;

import java.util.ArrayList;
import java.util.List;

import transaction.BaseRequest;

/**
 * 用于保存chat information的更新操作
 */

public class ChatMsgPageData extends BaseRequest {

    /**
     * MsgReceiver compares both receiveMode and sendMode against these SYNC_ constants, not
     * against MODE_RECEIVE or MODE_SEND.
     */
    public static final int SYNC_ALL = 1;
    public static final int SYNC_TYPE_2 = 2;
    public static final int SYNC_TYPE_3 = 3;
    public static final int SYNC_TYPE_4 = 4;

    public static final int MODE_RECEIVE = 1;
    public static final int MODE_SEND = 2;

    /**
     * Both modes default to 1, which equals SYNC_ALL.
     */
    public int receiveMode = 1;
    public int sendMode = 1;

    public List<ChatInformation> receivedList;
    public List<ChatInformation> sendList;

    public void addReceived(ChatInformation chatInformation) {
        if(chatInformation == null) {
            return;
        }

        if(null == receivedList) {
            receivedList = new ArrayList<>();
        }

        receivedList.add(chatInformation);
    }

    public void addMessage(MessageChat messageChat) {
        if(messageChat == null) {
            return;
        }

        if(receivedList == null) {
            receivedList = new ArrayList<>();
        }

        ChatInformation toAdd =
                ChatLogic.getInstance().toChatInformation(messageChat, false, false);
        receivedList.add(toAdd);
    }


    public void setReceivedList(List<MessageChat> list, boolean remoteDAUIToUI) {
        // A null or empty input returns early, leaving any earlier receivedList in place instead
        // of clearing it.
        if (list == null || list.isEmpty()) {
            return;
        }

        receivedList = ChatLogic.getInstance().toChatInformationList(list, remoteDAUIToUI, false);
    }

    public void setSendList(List<MessageChat> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        sendList = ChatLogic.getInstance().toChatInformationList(list, false, false);
    }

    public int getSendMode() {
        return sendMode;
    }

    public int getReceiveMode() {
        return receiveMode;
    }

    public List<ChatInformation> getReceivedList() {
        return receivedList;
    }

    public List<ChatInformation> getSendList() {
        return sendList;
    }

    /**
     * Only the received list counts, so a page holding only sent messages still reports empty.
     */
    public boolean isEmpty() {
        return receivedList == null || receivedList.isEmpty();
    }

    public void setSendMode(int sendMode) {
        this.sendMode = sendMode;
    }

    public void setReceiveMode(int receiveMode) {
        this.receiveMode = receiveMode;
    }
}
