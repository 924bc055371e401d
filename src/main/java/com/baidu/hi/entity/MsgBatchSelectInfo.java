/*
 * Tracks the messages picked in batch-select mode as two parallel lists, one of ChatInformation
 * objects and one of their message db ids, plus the long-clicked message. Add and remove update
 * both lists, and canSelectMore caps the count.
 */
package com.baidu.hi.entity;

import java.util.ArrayList;
import java.util.List;

public class MsgBatchSelectInfo {

    public final List<ChatInformation> batchSelectChatInformations = new ArrayList<>();
    public final List<Long> batchSelectMsgIds = new ArrayList<>();

    public ChatInformation longClickedMsg;
    public static final int MAX_BATCH_SELECT_SIZE = 100;

    public boolean addChatInformation(ChatInformation chatInformation) {
        if (chatInformation != null) {
            // ArrayList.add returns true, so both lists get the entry and the result is true.
            // Nothing checks membership, so a duplicate is added again.
            return batchSelectChatInformations.add(chatInformation)
                    && batchSelectMsgIds.add(chatInformation.getMsgDbId());
        }
        return false;
    }

    public boolean removeChatInformation(ChatInformation chatInformation) {
        if (chatInformation != null) {
            // If the message is not in the first list, the && stops there, its id is not removed,
            // and false is returned. Long.valueOf makes remove match the id by value rather than
            // treat it as an index.
            return batchSelectChatInformations.remove(chatInformation)
                    && batchSelectMsgIds.remove(Long.valueOf(chatInformation.getMsgDbId()));
        }
        return false;
    }

    public List<ChatInformation> getBatchSelectChatInformations() {
        return batchSelectChatInformations;
    }

    public ChatInformation getLongClickedMsg() {
        return longClickedMsg;
    }

    public List<Long> getBatchSelectMsgIds() {
        return batchSelectMsgIds;
    }

    /**
     * Only counts the entries; addChatInformation does not enforce the cap itself, so callers
     * check this first.
     */
    public boolean canSelectMore() {
        return batchSelectChatInformations.size() < MAX_BATCH_SELECT_SIZE;
    }

    public void setLongClickedMsg(ChatInformation longClickedMsg) {
        this.longClickedMsg = longClickedMsg;
    }

    @Override
    public String toString() {
        return "MsgBatchSelectInfo{" +
                "longClickedMsg=" + longClickedMsg +
                ", batchSelectChatInformations=" + batchSelectChatInformations +
                '}';
    }

}
