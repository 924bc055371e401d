/*
 * Serializable holder for one message taken into a merged message. It keeps the sender's id, type
 * and two names, the send time as a string and the body as message xml. Every field is a plain
 * getter and setter pair with no checks.
 */
package com.baidu.hi.message.mergedmessage.entity;

import java.io.Serializable;

/**
 * One message inside a merged message: who sent it, when, and its body as message xml.
 */
public class SubMessage implements Serializable {

    /**
     * Nothing is validated: the long and int fields stay 0 and the strings stay null until a
     * setter runs, and any value is accepted.
     */
    private long msgId;
    private long from;
    private int fromType;
    private String fromName;
    private String realName;
    private String timestamp;
    private String msgBody;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }
}
