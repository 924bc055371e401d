package com.baidu.hi.luckymoney.logic;

import java.util.List;

/**
 * The page of sent lucky money: how many were sent, the total as a yuan string such as "25.50",
 * and one item per packet.
 */
public class AllLuckyMoneySendedEvent extends LuckyMoneyEvent {
    private int allSendedNum;
    private String allSendedMoney;
    private List<AllSendedLuckyMoneyItem> sendedLuckyMoneyItems;

    public int getAllSendedNum() {
        return allSendedNum;
    }

    public void setAllSendedNum(int allSendedNum) {
        this.allSendedNum = allSendedNum;
    }

    public String getAllSendedMoney() {
        return allSendedMoney;
    }

    public void setAllSendedMoney(String allSendedMoney) {
        this.allSendedMoney = allSendedMoney;
    }

    public List<AllSendedLuckyMoneyItem> getSendedLuckyMoneyItems() {
        return sendedLuckyMoneyItems;
    }

    public void setSendedLuckyMoneyItems(List<AllSendedLuckyMoneyItem> sendedLuckyMoneyItems) {
        this.sendedLuckyMoneyItems = sendedLuckyMoneyItems;
    }
}
