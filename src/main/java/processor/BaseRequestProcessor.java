/*
 * Base for processors that send one HTTP request, block until its result arrives or the wait times
 * out, and retry under a SendRetryPolicy. A subclass builds the request and maps the result in
 * executeRequest, which goes through sendHttpRequest. process runs that and, for the listed error
 * codes, holds the thread in resetAndWait before returning the same response. Both wait loops read
 * and change the one timeout policy held by this processor, so changes made by resetAndWait stay
 * in place for anything that follows.
 */
package processor;

import com.baidu.hi.utils.LogUtil;
import httpprocessor.BaseProcessor;
import app.luckymoney.request.BaseRequest;
import app.luckymoney.response2.LuckyMoneyResponse;

import java.util.Random;

public abstract class BaseRequestProcessor extends BaseProcessor<LuckyMoneyResponse> {

    public BaseRequestProcessor() {
        setTimeout(new SendRetryPolicy());
    }

    /**
     * Sets the await to nextInt(5) times 300, so one of 0, 300, 600, 900 or 1200 (a draw of 3
     * gives 900). It also clears the delay list and allows a single try, then blocks in
     * waitForStopNotify.
     */
    public final void resetAndWait() {
        // 这个时候需要重置下timeout了
        int base = new Random().nextInt(5);
        getTimeout().setAwaitValue(base * 300);
        getTimeout().setAwaitValues(null);
        getTimeout().setRetryTimes(1);
        // 等待
        waitForStopNotify();
    }

    public abstract LuckyMoneyResponse executeRequest();

    /**
     * Each pass resets the wait state, sends, then blocks in await. A timed-out pass uses up one
     * retry and sends again. Any other wake returns true, with the code and body already recorded
     * by the listener's onHttpResult. Returns false only once getLeftRetryTimes reaches zero. An
     * interrupt is logged, and the pass still goes on to the isTimeout check.
     */
    public boolean sendHttpRequest(BaseRequest httpRequest) {

        while (getTimeout().getLeftRetryTimes() > 0) {
            LogUtil.lm(getTag(), "start sendHttpRequest... getAwaitValue:" + getTimeout().getAwaitValue());

            reset();

            // 重新发送
            httpRequest.send();

            try {
                await();
            } catch (InterruptedException e) {
                LogUtil.lme(getTag(), "sendHttpRequest exception.", e);
            }

            if (isTimeout()) {
                getTimeout().decreaseRetryTimes();
                LogUtil.lm(getTag(), "sendHttpRequest network timeout, getLeftRetryTimes:"
                        + getTimeout().getLeftRetryTimes());
                continue;
            } else {
                LogUtil.lm(getTag(), "sendHttpRequest  receive code:" + getResponseCode() + " response:" + getResponseBody());
                return true;
            }
        }

        LogUtil.lm(getTag(), "sendHttpRequest retry timeout.");
        return false;
    }

    @Override
    public LuckyMoneyResponse process() {
        final LuckyMoneyResponse response = executeRequest();

        // The response itself is never changed here: the listed codes only add a delay before it
        // is returned, and the boolean from waitForStopNotify is not read.
        switch (response.getCode()) {
            case RESULT_CLIENT_PARSE_ERROR:
            case RESULT_CLIENT_AUTH_FAIL:
            case SERVER_UNKNOWN_ERROR:
            case LOCAL_UNKNOWN_ERROR:
            case LOCAL_EXCEPTION_ERROR:
            case LOCAL_PARAMETERS_ERROR:
            case LOCAL_WALLET_ERROR:
            case LOCAL_WALLET_LOGIN_ERROR:
                resetAndWait();
                break;
            case RESULT_SERVER_BUSY:
                resetAndWait();
                break;
            default:
                break;
        }

        return response;
    }

    /**
     * Runs the same wait loop as sendHttpRequest without sending anything. It returns true once a
     * wait ends without a timeout, and false when the retries are used up.
     */
    public boolean waitForStopNotify() {

        while (getTimeout().getLeftRetryTimes() > 0) {
            LogUtil.lm(getTag(), "start waiting ... getAwaitValue:" + getTimeout().getAwaitValue());

            // 等待之前先设置
            reset();

            try {
                await();
            } catch (InterruptedException e) {
                LogUtil.lme(getTag(), "waiting exception.", e);
            }

            if (isTimeout()) {
                getTimeout().decreaseRetryTimes();
                LogUtil.lm(getTag(), "waiting timeout. getLeftRetryTimes:"
                        + getTimeout().getLeftRetryTimes());
                continue;
            } else {
                LogUtil.lm(getTag(), "waiting receive stop notify.");
                return true;
            }
        }

        LogUtil.lm(getTag(), "waiting retrytime out.");
        return false;
    }
}
