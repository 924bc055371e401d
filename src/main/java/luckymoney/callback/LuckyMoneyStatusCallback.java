/*
 * Reports a money id's lifecycle for a request: sent, status changed to an LmMoneyStatus, or
 * cancelled.
 */
package luckymoney.callback;

import com.baidu.hi.luckymoney.channel.model.LmMoneyStatus;

public interface LuckyMoneyStatusCallback extends LuckyMoneyCallback {
    void onSent(int requestId, String moneyId);

    void onStatusChanged(int requestId, String moneyId,
                         LmMoneyStatus status);

    void onCancelled(int requestId, String moneyId);
}
