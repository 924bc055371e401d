package com.baidu.hi.luckymoney.logic;

import com.baidu.hi.OttoEvent;

/**
 * Base of the lucky money results posted on the event bus: which transaction answered, whether a
 * reply arrived and the channel's result code. Parcelable subclasses write these three first.
 */
public class LuckyMoneyEvent extends OttoEvent {
    protected int transactionID;
    protected boolean isSuccess;
    protected int responseCode;

    public int getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(int transactionID) {
        this.transactionID = transactionID;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        this.isSuccess = success;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
