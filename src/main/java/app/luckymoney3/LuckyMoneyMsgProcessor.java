/*
 * Receives lucky-money notifications pushed by the service and routes them. Open and finish
 * notifications are logged and passed to the LuckyMoneyLogic singleton. A finish notification is
 * also wrapped in a LuckyMoneyLikeFinishedEvent and posted through HiApplication, while pay
 * notifications are only logged.
 */
package app.luckymoney3;

import com.baidu.hi.HiApplication;
import com.baidu.hi.luckymoney.channel.LuckyMoneyOpenNotify;
import com.baidu.hi.luckymoney.channel.model.LuckyMoneyFinishNotify;
import com.baidu.hi.luckymoney.logic.LuckyMoneyLikeFinishedEvent;
import com.baidu.hi.utils.LogUtil;

import luckymoney.LuckyMoneyPayNotify;
import luckymoney.callback.LuckyMoneyNotifyListener;

/**
 * 处理服务推送的红包消息
 */
public class LuckyMoneyMsgProcessor implements LuckyMoneyNotifyListener {
    public static final String LOG_TAG = "LuckyMoneyMsgProcessor";

    @Override
    public void onOpen(final LuckyMoneyOpenNotify notifyData) {
        LogUtil.i(LOG_TAG, "onOpenNotify");

        LuckyMoneyLogic.getInstance().handleOpenNotify(notifyData);
    }

    @Override
    public void onFinish(LuckyMoneyFinishNotify notifyData) {
        LogUtil.i(LOG_TAG, "onFinishNotify");

        LuckyMoneyLogic.getInstance().handleFinishNotify(notifyData);

        // The event is posted after handleFinishNotify returns, and it carries the same
        // notification object.
        LuckyMoneyLikeFinishedEvent event = new LuckyMoneyLikeFinishedEvent();
        event.setNotify(notifyData);
        HiApplication.getInstance().ottoEventPost(event);
    }

    @Override
    public void onNotify(LuckyMoneyPayNotify notifyData) {
        LogUtil.i(LOG_TAG, "onPayNotify");
    }
}
