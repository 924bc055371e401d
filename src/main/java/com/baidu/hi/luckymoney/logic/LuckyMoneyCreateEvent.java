package com.baidu.hi.luckymoney.logic;

/**
 * Progress of sending a lucky money: the order was created, the payment finished, or the failure
 * with the server's message. One instance is posted again as each step arrives.
 */
public class LuckyMoneyCreateEvent extends LuckyMoneyEvent {
    private boolean createOrderSuccess;
    private boolean payFinished;
    private String errorMsg;

    public boolean isCreateOrderSuccess() {
        return createOrderSuccess;
    }

    public void setCreateOrderSuccess(boolean createOrderSuccess) {
        this.createOrderSuccess = createOrderSuccess;
    }

    public boolean isPayFinished() {
        return payFinished;
    }

    public void setPayFinished(boolean payFinished) {
        this.payFinished = payFinished;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
