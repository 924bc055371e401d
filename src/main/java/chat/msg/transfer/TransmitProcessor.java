/*
 * Base for transfers that can block until a reply arrives. transmitWithRetry starts the request,
 * waits, and retries on timeout while the timeout policy has retries left. setResult stores the
 * reply and signals the waiting thread.
 */
package chat.msg.transfer;

import com.baidu.hi.utils.LogUtil;

import app.processor.ProcessorTask;

public abstract class TransmitProcessor<T> extends ProcessorTask<T> {
    public T result;

    public void setResult(T result) {
        this.result = result;
        // The result must be stored before signal so the woken thread can read it through
        // getResult.
        super.signal();
    }

    public final T getResult() {
        return result;
    }

    public boolean transmitWithRetry(MsgRequest request) {
        while (getTimeout().getLeftRetryTimes() > 0) {
            LogUtil.d(getTag(), "startTransmit. getAwaitValue: " + getTimeout().getAwaitValue());
            /* start transaction */
            setRunningState();
            request.start();
            try {
                await();
            } catch (InterruptedException e) {
                LogUtil.e(getTag(), "startTransmit await exception.", e);
            }

            /* check if transaction timeout */
            if (!isTimeout()) {
                // Reaching this line means there was no timeout, so a result must already have
                // been set via setResult. An interrupt is only logged and falls through to this
                // same check.
                LogUtil.d(getTag(), "startTransmit receive response: " + getResult().toString());
                return true;
            }
            else {
                /* timeout process */
                getTimeout().decreaseRetryTimes();
                LogUtil.w(getTag(), "startTransmit timeout. getLeftRetryTimes:" + getTimeout().getLeftRetryTimes());
            }
        }

        LogUtil.w(getTag(), "startTransmit retry timeout.");
        return false;
    }
}
