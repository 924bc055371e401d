package com.baidu.hi.entity;

/**
 * One app-center notice or read ack, as the app-center replies carry it: how many items of an app
 * are unread for a chat, and up to when they were read.
 */
public class ReadAckEntity {

    public long appId;
    public long corpId;
    /** The corp id as the read acks name it. */
    public long corpid;
    public long chatId;
    public int chatType;
    public long gid;
    public long from;
    public long type;
    public long multiEnterType;
    public int unreadCount;
    /** The time of the newest item, and the time up to which the user has read. */
    public long lastUpdate;
    public long lastRead;
    public long groupContactLastRead;
    public int groupContactUnreadCount;
    public String extendInfo;
    public String data;

    @Override
    public String toString() {
        return "ReadAckEntity{appId=" + appId + ", chatId=" + chatId + ", chatType=" + chatType + ", gid=" + gid
                + ", unreadCount=" + unreadCount + ", lastUpdate=" + lastUpdate + ", lastRead=" + lastRead + '}';
    }
}
