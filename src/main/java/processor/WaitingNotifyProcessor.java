/*
 * Base for processors that wait for a pushed result instead of sending a request. execute simply
 * runs process, and the timeout policy is a NotifyRetryPolicy set in the constructor.
 * waitForNotify blocks until a response is delivered or the retries are used up.
 */
package processor;

import app.request.AwaitResponse;
import com.baidu.hi.utils.LogUtil;

public abstract class WaitingNotifyProcessor<T> extends AwaitResponse<T> {

    public WaitingNotifyProcessor() {
        setTimeout(new NotifyRetryPolicy());
    }

    /**
     * Waits for the notify and turns it into the result.
     */
    public abstract T process();

    @Override
    public T execute() {
        return process();
    }

    public boolean waitForNotify() {

        // A timed-out wait uses one retry and waits again. Any other wake logs the response and
        // returns true, so getResponse holds the result for process.
        while (getTimeout().getLeftRetryTimes() > 0) {
            LogUtil.lm(getTag(), "start waitingForNotify ... getAwaitValue:" + getTimeout().getAwaitValue());

            // 等待之前先设置
            reset();

            try {
                await();
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once. The thread's interrupt flag is set again for
                // callers, and false is returned, the same result as running out of retries.
                LogUtil.lme(getTag(), "waitingForNotify exception.", e);
                Thread.currentThread().interrupt();
                return false;
            }

            if (isTimeout()) {
                getTimeout().decreaseRetryTimes();
                LogUtil.lm(getTag(), "waitingForNotify timeout. getLeftRetryTimes:"
                        + getTimeout().getLeftRetryTimes());
                continue;
            } else {
                LogUtil.lm(getTag(),
                        "waitingForNotify receive notify: " + getResponse().toString());
                return true;
            }
        }

        LogUtil.lm(getTag(), "waitingForNotify retrytime out.");
        return false;
    }
}
