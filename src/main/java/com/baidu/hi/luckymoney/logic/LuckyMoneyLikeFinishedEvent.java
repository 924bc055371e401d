/*
 * Wraps a LuckyMoneyFinishNotify as an event; not Parcelable, and notify stays null until set.
 */
package com.baidu.hi.luckymoney.logic;

import com.baidu.hi.luckymoney.channel.model.LuckyMoneyFinishNotify;

public class LuckyMoneyLikeFinishedEvent extends LuckyMoneyEvent {
    private LuckyMoneyFinishNotify notify;

    public LuckyMoneyFinishNotify getNotify() {
        return notify;
    }

    public void setNotify(LuckyMoneyFinishNotify notify) {
        this.notify = notify;
    }

}
