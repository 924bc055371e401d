package com.baidu.hi.receipt;

import com.baidu.hi.ArHolderA;
import com.baidu.hi.utils.LogUtil;

import java.io.Serializable;

import account2.AccountManager2;

/**
 * Serializable receipt-read notice. isTheSender is computed from the current account, while
 * isTheReader is a stored flag.
 */
public class MsgReceiptReadNotify extends ArHolderA implements Serializable {

    private static final String TAG = "MsgReceiptReadNotify";

    /**
     * Public with no accessor, and it appears only in toString.
     */
    public long msgKeyOne;
    private long sender;
    private long reader;
    private long chatId;
    private int chatType;
    private long msgId2;
    private long sBaseMsgId;
    private int unReadCount;
    private long time;
    private String json;
    private boolean isTheReader;


    /**
     * Built from the fields on every call, and each call logs the result. The local json shadows
     * the field of the same name. Numbers are unquoted, and msgKeyOne and isTheReader are left
     * out. For example, sender 1, reader 2, chatId 3 and the rest 0 give {"sender":1, "reader":2,
     * "chatId":3, "chatType":0, ...}.
     */
    public String getJson() {
        String json = "{\"sender\":" + sender +
                ", \"reader\":" + reader +
                ", \"chatId\":" + chatId +
                ", \"chatType\":" + chatType +
                ", \"msgId2\":" + msgId2 +
                ", \"sBaseMsgId\":" + sBaseMsgId +
                ", \"unReadCount\":" + unReadCount +
                ", \"time\":" + time + "}";
        LogUtil.i(TAG, "RECEIPT::getJson:: json-> " + json);
        return json;
    }

    /**
     * getter method
     *
     * @return the chatId
     */
    public long getChatId() {
        return chatId;
    }

    /**
     * getter method
     *
     * @return the chatType
     */
    public int getChatType() {
        return chatType;
    }

    /**
     * getter method
     *
     * @return the msgId2
     */
    public long getMsgId2() {
        return msgId2;
    }

    /**
     * getter method
     *
     * @return the reader
     */
    public long getReader() {
        return reader;
    }

    /**
     * getter method
     *
     * @return the sender
     */
    public long getSender() {
        return sender;
    }

    /**
     * getter method
     *
     * @return the time
     */
    public long getTime() {
        return time;
    }

    /**
     * getter method
     *
     * @return the unReadCount
     */
    public int getUnReadCount() {
        return unReadCount;
    }

    /**
     * getter method
     *
     * @return the sBaseMsgId
     */
    public long getsBaseMsgId() {
        return sBaseMsgId;
    }

    /**
     * Returns whatever setTheReader stored. It is not derived from reader.
     */
    public boolean isTheReader() {
        return isTheReader;
    }

    /**
     * Compared against the signed-in user at call time, so the answer follows whoever is logged in
     * when it is asked.
     */
    public boolean isTheSender() {
        return sender == AccountManager2.getInstance().getUserIdValue();
    }

    /**
     * setter method
     *
     * @param chatId the chatId to set
     */
    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    /**
     * setter method
     *
     * @param chatType the chatType to set
     */
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * setter method
     *
     * @param msgId2 the msgId2 to set
     */
    public void setMsgId2(long msgId2) {
        this.msgId2 = msgId2;
    }

    /**
     * setter method
     *
     * @param reader the reader to set
     */
    public void setReader(long reader) {
        this.reader = reader;
    }

    /**
     * setter method
     *
     * @param sender the sender to set
     */
    public void setSender(long sender) {
        this.sender = sender;
    }

    public void setTheReader(boolean isTheReader) {
        this.isTheReader = isTheReader;
    }

    /**
     * setter method
     *
     * @param time the time to set
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * setter method
     *
     * @param unReadCount the unReadCount to set
     */
    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    /**
     * setter method
     *
     * @param sBaseMsgId the sBaseMsgId to set
     */
    public void setsBaseMsgId(long sBaseMsgId) {
        this.sBaseMsgId = sBaseMsgId;
    }

    @Override
    public String toString() {
        return "MsgReceiptReadNotify{" +
                "msgKeyOne=" + msgKeyOne +
                ", sender=" + sender +
                ", reader=" + reader +
                ", chatId=" + chatId +
                ", chatType=" + chatType +
                ", msgId2=" + msgId2 +
                ", sBaseMsgId=" + sBaseMsgId +
                ", unReadCount=" + unReadCount +
                ", time=" + time +
                ", json='" + json + '\'' +
                ", isTheReader=" + isTheReader +
                '}';
    }
}
