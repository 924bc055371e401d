/*
 * Record for a message being sent: ids, a sequence id, a type flag, a timestamp, a send count, the
 * protocol type, the data body and three extra strings. All fields are public, with matching
 * getters and setters that store values unchecked, and toString renders them for logs.
 */
package com.baidu.hi.entity;

/**
 * 正在发送消息的实体类
 *
 */
public class SendMessageInfo {

    public long sendId;
    public int sendSeqId;
    public int sendIsXpType;
    public long sendTimestamp;

    /**
     * A plain field; nothing in this class changes it except setSendCount.
     */
    public int sendCount;

    /**
     * The protocol type, body and extras are strings stored as given; any encoding is up to the
     * caller.
     */
    public String sendProtocolType;
    public String sendDataBody;
    public String sendExt1;
    public String sendExt2;
    public String sendExt3;

    public int getSendCount() {
        return sendCount;
    }

    public String getSendDataBody() {
        return sendDataBody;
    }

    public String getSendExt1() {
        return sendExt1;
    }

    public String getSendExt2() {
        return sendExt2;
    }

    public String getSendExt3() {
        return sendExt3;
    }

    public long getSendId() {
        return sendId;
    }

    public int getSendIsXpType() {
        return sendIsXpType;
    }

    public String getSendProtocolType() {
        return sendProtocolType;
    }

    public int getSendSeqId() {
        return sendSeqId;
    }

    public long getSendTimestamp() {
        return sendTimestamp;
    }


    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public void setSendDataBody(String sendDataBody) {
        this.sendDataBody = sendDataBody;
    }

    public void setSendExt1(String sendExt1) {
        this.sendExt1 = sendExt1;
    }

    public void setSendExt2(String sendExt2) {
        this.sendExt2 = sendExt2;
    }

    public void setSendExt3(String sendExt3) {
        this.sendExt3 = sendExt3;
    }

    public void setSendId(long sendId) {
        this.sendId = sendId;
    }

    public void setSendIsXpType(int sendIsXpType) {
        this.sendIsXpType = sendIsXpType;
    }

    public void setSendProtocolType(String sendProtocolType) {
        this.sendProtocolType = sendProtocolType;
    }

    public void setSendSeqId(int sendSeqId) {
        this.sendSeqId = sendSeqId;
    }

    public void setSendTimestamp(long sendTimestamp) {
        this.sendTimestamp = sendTimestamp;
    }
    
    /**
     * sendExt2 and sendExt3 are left out, and the string starts with a space.
     */
    @Override
    public String toString() {
    	return " sendId = " + sendId + ", sendSeqId = " + sendSeqId
    			+ ", sendProtocolType = " + sendProtocolType
    			+ ", sendDataBody = " + sendDataBody
    			+ ", sendIsXpType = " + sendIsXpType
    			+ ", sendTimestamp = " + sendTimestamp
    			+ ", sendCount = " + sendCount
    			+ ", sendExt1 = " + sendExt1;
    }
}
