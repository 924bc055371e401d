/*
 * Plain holder of a message's cut count, msgId, basementId and subId.
 */
package com.baidu.hi.entity;

import androidx.annotation.NonNull;

public class MessageChatIds {
    public int cutCount;
    public long msgId;
    public long basementId;
    public int subId;

    @NonNull
    @Override
    public String toString() {
        // The labels differ from the field names: basementId prints as sBasementID and msgId as
        // sMsgID2.
        return "MessageChatIDs{" +
                "cutCount=" + cutCount +
                ", sBasementID=" + basementId +
                ", sMsgID2=" + msgId +
                ", subID=" + subId +
                '}';
    }
}
