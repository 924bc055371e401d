/*
 * Holds the pin-to-top state of one chat: its id and type, a top flag, the time it was pinned and
 * its sort order. Identity is chatId plus chatType only. Entries that differ only in isTop,
 * topTime or topOrder therefore compare equal and hash alike, so a set or map holds one entry per
 * chat.
 */
package com.baidu.hi.entity;

public class ChatTopInfo {
    public long chatId;          // 会话id
    public int chatType;         // chat type
    public int isTop;            // 是否置顶
    public long topTime;         // 置顶时间
    public int topOrder;         // 置顶排序

    public ChatTopInfo() {
    }

    /**
     * isTop, topTime and topOrder stay 0 here; the four-argument form below also leaves topOrder
     * at 0.
     */
    public ChatTopInfo(long chatId, int chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
    }

    public ChatTopInfo(long chatId, int chatType, int isTop, long topTime) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.isTop = isTop;
        this.topTime = topTime;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public int getTopOrder() {
        return topOrder;
    }

    public void setTopOrder(int topOrder) {
        this.topOrder = topOrder;
    }

    @Override
    public String toString() {
        return "TopInfo{" +
                "chatId=" + chatId +
                ", chatType=" + chatType +
                ", isTop=" + isTop +
                ", topTime=" + topTime +
                ", topOrder=" + topOrder +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChatTopInfo topInfo = (ChatTopInfo) o;
        return chatId == topInfo.chatId &&
                chatType == topInfo.chatType;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit chatId into 32 bits by XORing its high and low halves, then mixes in
        // chatType. For example, chatId 5 and chatType 1 give 5*31+1 = 156.
        int result = (int) (chatId ^ (chatId >>> 32));
        result = 31 * result + chatType;
        return result;
    }
}
