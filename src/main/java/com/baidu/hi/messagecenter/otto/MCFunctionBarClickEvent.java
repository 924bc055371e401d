package com.baidu.hi.messagecenter.otto;

import com.baidu.hi.OttoEvent;

/**
 * 功能bar 上的对话状态点击状态刷新
 */

public class MCFunctionBarClickEvent extends OttoEvent {
    private final long chatId;
    private final int chatType;
    private final long sBaseMsgId;
    private final long sMsgId2;


    /**
     * Carries the same chat type, target and two message ids that isSameEntity compares. All four
     * are final once built.
     */
    public MCFunctionBarClickEvent(long chatId, int chatType, long sBaseMsgId, long sMsgId2) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.sBaseMsgId = sBaseMsgId;
        this.sMsgId2 = sMsgId2;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public long getsBaseMsgId() {
        return sBaseMsgId;
    }

    public long getsMsgId2() {
        return sMsgId2;
    }
}
