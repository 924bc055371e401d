/*
 * Listener for pushed events, with one method each for pay, open and finish notifications.
 */
package luckymoney.callback;

import com.baidu.hi.luckymoney.channel.LuckyMoneyOpenNotify;
import com.baidu.hi.luckymoney.channel.model.LuckyMoneyFinishNotify;

import luckymoney.LuckyMoneyPayNotify;

public interface LuckyMoneyNotifyListener {

    void onNotify(LuckyMoneyPayNotify notify);

    void onOpen(LuckyMoneyOpenNotify notify);

    void onFinish(LuckyMoneyFinishNotify notify);
}
