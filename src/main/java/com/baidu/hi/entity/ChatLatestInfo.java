/*
 * Per-chat summary kept in public fields: read and receive positions, unread counts, mention and
 * receipt message ids, display names and manual-unread marks. copy builds a new instance from most
 * scalar and string fields, and toString dumps the state for logging.
 */
package com.baidu.hi.entity;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ChatLatestInfo {

    public long lastRecv;
    public long lastReadSbmi;
    public long lastRead;
    public int unreadCount;
    public String atMeMsgIds;
    public String atAllMsgIds;
    public String followMsgIds;
    public String receiptMsgIds;
    public String lastRecvTime;
    public int type;
    public long chatId;
    public String groupName;
    public String showName;
    public int showType;
    public String mchatName;
    public String username;
    @Nullable
    public String extraInfo;

    public boolean atMe;
    public boolean receiptMe;
    public boolean isFollowMe;

    public int manualUnreadCount;
    public long manualUnreadTime;
    public long manualUnreadOpTime;
    /**
     * -1 is the starting value. copy does not carry this field over, so every copy has topTime -1
     * whatever the source held.
     */
    public long topTime = -1;
    /**
     * Final and created empty with each instance. copy does not fill it, so a copy starts with no
     * notify entries even when the source has some. Callers add to or clear this list, since the
     * reference cannot be replaced.
     */
    public final List<MessageNotifyEntity> messageNotifys = new ArrayList<>();


    /**
     * Fields are assigned one by one, so a field added to the class stays at its default in copies
     * until a line is added here. Strings are shared by reference, and String is immutable.
     */
    public ChatLatestInfo copy() {
        ChatLatestInfo newChatLatest = new ChatLatestInfo();
        newChatLatest.type = type;
        newChatLatest.chatId = chatId;
        newChatLatest.username = username;
        newChatLatest.showName = showName;
        newChatLatest.showType = showType;
        newChatLatest.groupName = groupName;
        newChatLatest.mchatName = mchatName;
        newChatLatest.lastRecvTime = lastRecvTime;
        newChatLatest.lastRead = lastRead;
        newChatLatest.lastRecv = lastRecv;
        newChatLatest.unreadCount = unreadCount;
        newChatLatest.lastReadSbmi = lastReadSbmi;
        newChatLatest.atMe = atMe;
        newChatLatest.atMeMsgIds = atMeMsgIds;
        newChatLatest.atAllMsgIds = atAllMsgIds;
        newChatLatest.receiptMsgIds = receiptMsgIds;
        newChatLatest.receiptMe = receiptMe;
        newChatLatest.followMsgIds = followMsgIds;
        newChatLatest.isFollowMe = isFollowMe;
        newChatLatest.manualUnreadCount = manualUnreadCount;
        newChatLatest.manualUnreadTime = manualUnreadTime;
        newChatLatest.manualUnreadOpTime = manualUnreadOpTime;
        newChatLatest.extraInfo = extraInfo;
        return newChatLatest;
    }

    @Override
    public String toString() {
        return "ChatLatest{" +
                "chatId=" + chatId +
                ", type=" + type +
                ", username='" + username +
                '\'' + ", showName='" + showName +
                '\'' + ", showType=" + showType +
                ", groupName='" + groupName +
                '\'' + ", mchatName='" + mchatName +
                '\'' + ", unreadCount=" + unreadCount +
                ", lastRecvTime='" + lastRecvTime +
                '\'' + ", lastRecv=" + lastRecv +
                ", lastReadSbmi=" + lastReadSbmi +
                ", lastRead=" + lastRead +
                ", atMe=" + atMe +
                ", atMeMsgIds='" + atMeMsgIds +
                '\'' + ", atAllMsgIds='" + atAllMsgIds +
                '\'' + ", messageNotifys=" + messageNotifys +
                ", receiptMsgids='" + receiptMsgIds +
                '\'' + ", receiptMe=" + receiptMe +
                ", followMsgIds='" + followMsgIds +
                '\'' + ", isFollowMe=" + isFollowMe +
                ", manualUnreadCount=" + manualUnreadCount +
                ", manualUnreadTime=" + manualUnreadTime +
                ", manualUnreadOpTime=" + manualUnreadOpTime +
                '}';
    }
}
