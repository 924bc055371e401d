/*
 * Holds one notification that a red packet is finished: the packet id, counts, total amount,
 * packet type, sender, chat context and the raw XML. getInstanceFromXml builds an instance by
 * delegating to LuckyMoneyFinishNotifyResponse.parseFinishNotify, and createXml serialises it back
 * through LuckyMoneyFinishNotifyResponse.toXml, so the mapping between fields and XML lives in
 * that class. The remaining methods are plain getters and setters that do no validation.
 */
package com.baidu.hi.luckymoney.channel.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

import app.luckymoney.response.LuckyMoneyFinishNotifyResponse;

public class LuckyMoneyFinishNotify implements Serializable {

	/**
     * serialVersionUID
     */
    private static final long serialVersionUID = -6081587111760594369L;
    
    private long            chatID;
    private String          moneyID;
    /**
     * totalCount and remainCount are independent ints; nothing keeps remainCount within
     * 0..totalCount.
     */
    private int             totalCount;
    private int             remainCount;
    private int             chatType;
    private long            sBasementId;
    /**
     * Stored as an int as received, with no unit conversion or range check in this class.
     */
    private int             totalMoney;
    /**
     * Raw packet type code; decode it with LmPacketType.parse, which maps unknown values to
     * RANDOM.
     */
    private int             type;
    private long            senderUID;
    private String          senderName;
    /**
     * Original XML text, written only through setXml; createXml passes the whole object to toXml
     * instead of returning this field.
     */
    private String          xml;        // 原始xml串

	/**
	 * Returns whatever parseFinishNotify produces for the given text, unchanged.
	 */
	public static LuckyMoneyFinishNotify getInstanceFromXml(String xml) {
		return LuckyMoneyFinishNotifyResponse.parseFinishNotify(xml);
	}
	
	public String createXml() {
		return LuckyMoneyFinishNotifyResponse.toXml(this);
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
    
	public int getRemainCount() {
    	return remainCount;
    }

	public String getSenderName() {
    	return senderName;
    }
	
	public long getSenderUID() {
    	return senderUID;
    }
	
	public int getTotalCount() {
    	return totalCount;
    }
	
	public int getTotalMoney() {
    	return totalMoney;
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
    
    public void setChatID(long chatID) {
    	this.chatID = chatID;
    }
    
    public void setChatType(int chatType) {
    	this.chatType = chatType;
    }
    
    public void setMoneyID(String moneyID) {
    	this.moneyID = moneyID;
    }

    public void setRemainCount(int remainCount) {
    	this.remainCount = remainCount;
    }
    
    public void setSenderName(String senderName) {
    	this.senderName = senderName;
    }
    
    public void setSenderUID(long senderUID) {
    	this.senderUID = senderUID;
    }
    
    public void setTotalCount(int totalCount) {
    	this.totalCount = totalCount;
    }
    
    public void setTotalMoney(int totalMoney) {
    	this.totalMoney = totalMoney;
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
        // Builds a one-line summary of the stored values; it includes the raw xml, so the output
        // can be long.
        return "LuckyMoneyFinishNotify{" +
                "chatID=" + chatID +
                ", moneyID='" + moneyID + '\'' +
                ", totalCount=" + totalCount +
                ", remainCount=" + remainCount +
                ", chatType=" + chatType +
                ", sBasementId=" + sBasementId +
                ", totalMoney=" + totalMoney +
                ", type=" + type +
                ", senderUID=" + senderUID +
                ", xml='" + xml + '\'' +
                '}';
    }
}
