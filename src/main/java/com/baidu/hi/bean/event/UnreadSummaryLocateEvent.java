/*
 * Immutable event carrying a chat id and type, two message ids and a message count, all fixed in
 * the constructor and read back unchanged through getters.
 */
package com.baidu.hi.bean.event;

import com.baidu.hi.OttoEvent;

/**
 * 获取未读消息，定位摘要
 */
public class UnreadSummaryLocateEvent extends OttoEvent {

    private final long sBaseMsgId;
    private final long sMsgId2;

    private final long chatId;
    private final int chatType;

    private final int msgCount;

    /**
     * The parameters run chat id, chat type, the two message ids, then the count, which differs
     * from the field order above; the two ids are adjacent longs, so swapping them would still
     * compile.
     */
    public UnreadSummaryLocateEvent(long chatId, int chatType, long sBaseMsgId,
                                    long sMsgId2, int msgCount) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.sBaseMsgId = sBaseMsgId;
        this.sMsgId2 = sMsgId2;
        this.msgCount = msgCount;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public long getsBaseMsgId() {
        return sBaseMsgId;
    }

    public long getsMsgId2() {
        return sMsgId2;
    }
}
