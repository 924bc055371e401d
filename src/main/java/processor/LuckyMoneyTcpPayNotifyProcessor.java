/*
 * Waits, under a NotifyRetryPolicy, for a pay notify pushed in through LuckyMoneyNotifyListener,
 * and sends nothing itself. onNotify hands the notify to onResponse, and process returns
 * getResponse once waitForNotify reports a wait that did not time out.
 */
package processor;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.LuckyMoneyOpenNotify;
import com.baidu.hi.luckymoney.channel.model.LuckyMoneyFinishNotify;
import luckymoney.callback.LuckyMoneyNotifyListener;
import luckymoney.LuckyMoneyPayNotify;

public class LuckyMoneyTcpPayNotifyProcessor extends WaitingNotifyProcessor<LuckyMoneyPayNotify>
        implements LuckyMoneyNotifyListener {

    public static final String processorName = "LuckyMoneyTCPPayNotifyProcessor";

    @Override
    public LuckyMoneyPayNotify process() {

        LuckyMoneyPayNotify response;
        // If retries run out or the wait is interrupted, a new empty notify is returned with
        // LOCAL_SEND_TIMEOUT set.
        if (!waitForNotify()) {
            // 超时
            response = new LuckyMoneyPayNotify();
            response.setCode(LmChannelCode.LOCAL_SEND_TIMEOUT);
        } else {
            response = getResponse();
        }

        return response;
    }

    @Override
    public String getTag() {
        return processorName;
    }

    /**
     * Finish and open notifies get no handling in this processor.
     */
    @Override
    public void onFinish(LuckyMoneyFinishNotify finishNotify) {

    }

    @Override
    public void onNotify(LuckyMoneyPayNotify payNotify) {
        onResponse(payNotify);
    }

    @Override
    public void onOpen(LuckyMoneyOpenNotify openNotify) {

    }
}
