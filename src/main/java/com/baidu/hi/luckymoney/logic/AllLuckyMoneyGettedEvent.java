package com.baidu.hi.luckymoney.logic;

import java.util.List;

/**
 * The page of received lucky money: how many were opened, how many were sent, the total as a
 * yuan string such as "25.50", and one item per packet.
 */
public class AllLuckyMoneyGettedEvent extends LuckyMoneyEvent {
    private int allGettedMoneyNum;
    private int allLuckyNum;
    private String allGettedMoney;
    private List<AllGettedLuckyMoneyItem> openedLuckyMoneyItems;

    public int getAllGettedMoneyNum() {
        return allGettedMoneyNum;
    }

    public void setAllGettedMoneyNum(int allGettedMoneyNum) {
        this.allGettedMoneyNum = allGettedMoneyNum;
    }

    public int getAllLuckyNum() {
        return allLuckyNum;
    }

    public void setAllLuckyNum(int allLuckyNum) {
        this.allLuckyNum = allLuckyNum;
    }

    public String getAllGettedMoney() {
        return allGettedMoney;
    }

    public void setAllGettedMoney(String allGettedMoney) {
        this.allGettedMoney = allGettedMoney;
    }

    public List<AllGettedLuckyMoneyItem> getOpenedLuckyMoneyItems() {
        return openedLuckyMoneyItems;
    }

    public void setOpenedLuckyMoneyItems(List<AllGettedLuckyMoneyItem> openedLuckyMoneyItems) {
        this.openedLuckyMoneyItems = openedLuckyMoneyItems;
    }
}
