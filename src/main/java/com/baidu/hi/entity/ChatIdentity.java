package com.baidu.hi.entity;

/**
 * Names one chat and a point in it for the read acks: the chat, its type and the message up to
 * which it was read.
 */
public class ChatIdentity {

    /** The chat's id ("chat_id") when the type is not 1; the receiver of a receipt ack. */
    public long subId;
    /** The id of the chat the ack is sent for, when the type is 1 (the peer). */
    public long basementId;
    /** The chat type as the latest-contacts reply sends it ("type"). */
    public int cutCount;
    /** The second message id of the last read message ("s_msgid2"). */
    public long cutIndex;
    /** The base message id of the last read message ("s_basemsgid"). */
    public long msgId;

    /** Two identities naming the same chat and message are the same ack (receipt acks go once). */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChatIdentity)) {
            return false;
        }
        ChatIdentity other = (ChatIdentity) o;
        return subId == other.subId && basementId == other.basementId && cutCount == other.cutCount
                && cutIndex == other.cutIndex && msgId == other.msgId;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(subId, basementId, cutCount, cutIndex, msgId);
    }

    @Override
    public String toString() {
        return "ChatIdentity{chat=" + subId + "/" + basementId + ", type=" + cutCount
                + ", msgId=" + msgId + ", msgId2=" + cutIndex + '}';
    }
}
