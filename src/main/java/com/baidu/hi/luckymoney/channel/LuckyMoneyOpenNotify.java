/*
 * Holds one notification that a red packet was opened: the packet id, counts, opener and sender
 * ids, chat context, packet type and the raw XML. getInstanceFromXML builds instances from XML and
 * createXml turns them back into XML, both by delegating to LuckyMoneyOpenNotifyResponse, so the
 * mapping between fields and XML lives there. isOthersLike compares the stored sender and opener
 * ids with the current account id, and isLikeMoney decodes type through LmPacketType.
 */
package com.baidu.hi.luckymoney.channel;

import androidx.annotation.NonNull;

import com.baidu.hi.luckymoney.channel.model.LmPacketType;

import java.io.Serializable;

import account2.AccountManager2;

import app.luckymoney.response.LuckyMoneyOpenNotifyResponse;

public class LuckyMoneyOpenNotify implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -385322728432097682L;

    private String moneyID;
    /**
     * No code here ties remainCount to totalCount; the setters and the parser store both as given.
     */
    private int totalCount;   // 总个数
    private int remainCount;  // 剩余个数
    private long openerUID;
    private String openerLID;
    private long senderUID;
    private String senderLID;
    private long chatID;
    private int chatType;
    private long sBasementId;
    /**
     * Raw packet type code; isLikeMoney decodes it with LmPacketType.parse.
     */
    private int type;
    /**
     * Original XML text, written here only through setXml; createXml does not return it but passes
     * the whole object to LuckyMoneyOpenNotifyResponse.toXml.
     */
    private String xml;       // 原始xml串


    /**
     * 是否是别人拆了当前用户发出的红包
     */
    public boolean isOthersLike() {
        // True only when the id from AccountManager2 equals senderUID and differs from openerUID.
        // For example, sender 100, opener 200 and account 100 give true, while opener 100 gives
        // false.
        long uid = AccountManager2.getInstance().getUserIdValue();
        return senderUID == uid && openerUID != uid;
    }

    /**
     * Parsing is delegated entirely to parseOpenNotify, and its result is returned unchanged.
     */
    public static LuckyMoneyOpenNotify getInstanceFromXML(String xml) {
        return LuckyMoneyOpenNotifyResponse.parseOpenNotify(xml);
    }

    public String createXml() {
        return LuckyMoneyOpenNotifyResponse.toXml(this);
    }

    public long getChatID() {
        return chatID;
    }

    public int getChatType() {
        return chatType;
    }

    public String getMoneyID() {
        return moneyID;
    }

    public String getOpenerLID() {
        return openerLID;
    }

    public long getOpenerUID() {
        return openerUID;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public String getSenderLID() {
        return senderLID;
    }

    public long getSenderUID() {
        return senderUID;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getType() {
        return type;
    }

    public String getXml() {
        return xml;
    }

    public long getsBasementId() {
        return sBasementId;
    }

    public boolean isLikeMoney() {
        // An unknown type code parses to RANDOM, so only a stored 3 makes this true; type 9, for
        // example, yields false.
        LmPacketType lmPacketType = LmPacketType.parse(type);
        return LmPacketType.LIKE == lmPacketType;
    }

    public void setChatID(long chatID) {
        this.chatID = chatID;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setMoneyID(String moneyID) {
        this.moneyID = moneyID;
    }

    public void setOpenerLID(String openerLID) {
        this.openerLID = openerLID;
    }

    public void setOpenerUID(long openerUID) {
        this.openerUID = openerUID;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setSenderLID(String senderLID) {
        this.senderLID = senderLID;
    }

    public void setSenderUID(long senderUID) {
        this.senderUID = senderUID;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public void setsBasementId(long sBasementId) {
        this.sBasementId = sBasementId;
    }
    @NonNull
    @Override
    public String toString() {
        return "LuckyMoneyOpenNotify ["
                + "moneyID="
                + moneyID
                + ", totalCount="
                + totalCount
                + ", remainCount="
                + remainCount
                + ", openerUID="
                + openerUID
                + ", openerLID="
                + openerLID
                + ", senderUID="
                + senderUID
                + ", senderLID="
                + senderLID
                + ", chatID="
                + chatID
                + ", chatType="
                + chatType
                + ", xml="
                + xml + "]";
    }
}
