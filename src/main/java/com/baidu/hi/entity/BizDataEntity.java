package com.baidu.hi.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Biz data entity
 */
public class BizDataEntity {

    /**
     * Data state
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    /**
     * idle state
     */
    public static final int STATE_IDLE = 0;

    /**
     * active state
     */
    public static final int STATE_ACTIVE = 1;

    public long bizId;

    public int bizType;

    public int status;

    public long seqNo;

    public int state;

    public long timestamp;

    public String content;

    public long msgId;

    public long chatId;

    /**
     * Retrieve bizId
     */
    public long getBizId() {
        return bizId;
    }

    /**
     * Retrieve bizType
     */
    public int getBizType() {
        return bizType;
    }

    /**
     * Retrieve biz status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Retrieve seqNo
     */
    public long getSeqNo() {
        return seqNo;
    }

    /**
     * Retrieve state
     */
    public int getState() {
        return state;
    }

    /**
     * Retrieve timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Retrieve biz content
     */
    public String getContent() {
        return content;
    }

    /**
     * Build data key
     */
    public String buildKey() {
        // Only these four fields form the key, so entries differing only in status, seqNo, state,
        // timestamp or content share a key. The leading "" forces string concatenation rather than
        // numeric addition. For example, bizId 5, bizType 2, msgId 100 and chatId 7 give
        // "5_2_100_7".
        return "" + bizId + "_" + bizType + "_" + msgId + "_" + chatId;
    }

    /**
     * Retrieve msgId
     */
    public long getMsgId() {
        return msgId;
    }

    /**
     * Retrieve chatId
     */
    public long getChatId() {
        return chatId;
    }

    /**
     * Set biz id
     */
    public void setBizId(long bizId) {
        this.bizId = bizId;
    }

    /**
     * Set biz type
     */
    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    /**
     * Set biz status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Set seqNo
     */
    public void setSeqNo(long seqNo) {
        this.seqNo = seqNo;
    }

    /**
     * Set state
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Set timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Set content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Set msgId
     */
    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /**
     * Set chatId
     */
    public void setChatId(long chatId) {
        this.chatId = chatId;
    }
}
