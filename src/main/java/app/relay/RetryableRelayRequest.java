/*
 * Runs a send-and-wait loop for requests that only report success or failure: execute delegates to
 * uploadImage, which sends through sendWithRetry, and the answer arrives via onResult, which
 * stores it and signals the waiting thread.
 */
package app.relay;

import com.baidu.hi.utils.LogUtil;

import app.task.ProcessorTask;

/** 仅以 成功 & 失败 为反馈的 Request 可以统一由该类实现可重试策略 */
public abstract class RetryableRelayRequest<T> extends ProcessorTask<T> {
    public volatile boolean result;

    public RetryableRelayRequest() {
        setTimeout(new RelayRequestConfig());
    }

    /**
     * Each pass resets the task, sends and waits; a wait ending without timeout returns true
     * whatever value onResult carried. A timed-out pass, or a null request, consumes a retry until
     * none remain and false is returned.
     */
    public boolean sendWithRetry(RelayImageRequest request) {
        while (getTimeout().getRemainingRetries() > 0) {
            if (request != null) {
                reset();
                request.send();
                try {
                    await();
                } catch (InterruptedException e) {
                    LogUtil.e(getTag(), "sendRelayImageRequest exception.", e);
                }
                if (!isTimeout()) {
                    LogUtil.i(getTag(), "sendRelayImageRequest request: " + request.describe() + " receive result: " + getResult());
                    return true;
                }
            }
            getTimeout().consumeRetry();
            LogUtil.i(getTag(), "sendRelayImageRequest network timeout, request: " + (request != null ? request.describe() : ""));
        }
        LogUtil.i(getTag(), "sendRelayImageRequest retry timeout, request: " + (request != null ? request.describe() : ""));
        return false;
    }

    public abstract T uploadImage();

    @Override
    public T execute() {
        return uploadImage();
    }

    /** The answer of the attempt sent; ends its wait. */
    public void onResult(boolean result) {
        this.result = result;
        signal();
    }

    public boolean getResult() {
        return result;
    }
}
