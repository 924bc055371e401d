package app.relay;

import com.baidu.hi.utils.LogUtil;

import relayrequest.RelayImageRequest;
import request.BaseRequest;

/** 仅以 成功 & 失败 为反馈的 Request 可以统一由该类实现可重试策略 */
public abstract class RetryableRelayRequest<T> extends BaseRequest<T> {

    public RetryableRelayRequest() {
        setTimeout(new RelayRequestConfig());
    }

    /**
     * Returns true once an attempt ends without timing out. Each timed-out attempt, or a null
     * request, uses up one retry, so a null request always ends in false.
     */
    public boolean sendWithRetry(RelayImageRequest request) {
        while (getTimeout().getRemainingRetries() > 0) {
            if (request != null) {
                resetState();
                request.send();
                try {
                    awaitResult();
                } catch (InterruptedException e) {
                    LogUtil.e(getLogTag(), "sendRelayImageRequest exception.", e);
                }
                // An interrupted wait is only logged; whether the attempt counts then rests on
                // isTimedOut alone.
                if (!isTimedOut()) {
                    LogUtil.i(getLogTag(), "sendRelayImageRequest request: " + request.describe() + " receive result: " + getResult());
                    return true;
                }
            }
            getTimeout().consumeRetry();
            LogUtil.i(getLogTag(), "sendRelayImageRequest network timeout, request: " + (request != null ? request.describe() : ""));
        }
        LogUtil.i(getLogTag(), "sendRelayImageRequest retry timeout, request: " + (request != null ? request.describe() : ""));
        return false;
    }
}
