package com.baidu.hi.entity;

/**
 * Names one chat and a point in it for the read acks: the chat, its type and the message up to
 * which it was read.
 */
public class ChatIdentity {

    /** The chat's id ("chat_id"). */
    public long subId;
    /** The id of the chat the ack is sent for. */
    public long basementId;
    public long oppositeUid;
    public long receiver;
    public int chatType;
    /** The chat type as the latest-contacts reply sends it ("type"). */
    public int cutCount;
    /** The second message id of the last read message ("s_msgid2"). */
    public long cutIndex;
    public long msgId2;
    /** The base message id of the last read message ("s_basemsgid"). */
    public long msgId;
    public long msgKeyOne;

    @Override
    public String toString() {
        return "ChatIdentity{chat=" + subId + "/" + basementId + ", type=" + chatType + "/" + cutCount
                + ", msgId=" + msgId + ", msgId2=" + msgId2 + "/" + cutIndex + '}';
    }
}
