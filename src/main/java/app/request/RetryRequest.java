/*
 * Two retry loops built on the AwaitResponse wait. sendTcpRequest resets the task, sends through a
 * TimeoutHolder and waits. waitForNotify resets and waits without sending, for a value that
 * arrives through onResponse. A pass that ends without timeout returns true. A timed-out pass
 * calls getTimeout().onTimeout() and tries again while getTimeout().getLeftRetryTimes() is above
 * zero. An interrupt or an exhausted count returns false.
 */
package app.request;

import com.baidu.hi.utils.LogUtil;

public abstract class RetryRequest<T> extends AwaitResponse<T> {

    /**
     * 执行重试的逻辑
     * @param holder 用于发送请求
     * @return true 成功拿到了请求结果T
     *         false 请求结果未知,详见日志
     */
    public boolean sendTcpRequest(TimeoutHolder holder) {
        while (getTimeout().getLeftRetryTimes() > 0) {
            LogUtil.i(getTag(), "start sendTCPRequest. getAwaitValue: " + getTimeout().getAwaitValue());
            reset(); // 恢复初始化
            // As defined in TimeoutHolder, this call sends the stored ProtocolRequest through
            // NetManager.sendCommandDefault, so each pass, including every retry, sends the
            // request again.
            holder.getLeftRetryTimes();// 发送tcp请求
            try {
                await(); // 阻塞等待响应
            } catch (InterruptedException e) {
                LogUtil.w(getTag(), "sendTCPRequest await exception.", e);
                // Sets the interrupt flag again, because catching InterruptedException cleared it;
                // this lets code up the stack still see the interrupt after false is returned.
                Thread.currentThread().interrupt();
                return false;
            }
            if (!isTimeout()) { // tcp请求没超时,直接响应有结果
                LogUtil.i(getTag(), "sendTCPRequest receive response: " + getResponse().toString());
                return true;
            }
            getTimeout().onTimeout();
            LogUtil.w(getTag(), "sendTCPRequest timeout. getLeftRetryTimes:" + getTimeout().getLeftRetryTimes()); // 超时重发.
        }
        LogUtil.w(getTag(), "sendTCPRequest retry timeout.");// 超时重试次数用完了.
        return false;
    }

    /**
     * tcp请求发送之后,等待通知到来.
     *
     * @return true 成功拿到了请求结果T
     *         false 请求结果未知,详见日志
     */
    public boolean waitForNotify() {
        while (getTimeout().getLeftRetryTimes() > 0) {
            LogUtil.i(getTag(), "start waitingForNotify. getAwaitValue:" + getTimeout().getAwaitValue());
            reset(); // 恢复初始化
            // 等待被通知消息
            try {
                // Unlike sendTcpRequest, nothing is sent here; each retry only waits again.
                await(); // 阻塞等待通知
            } catch (InterruptedException e) {
                LogUtil.w(getTag(), "waitingForNotify await exception.", e);
                Thread.currentThread().interrupt();
                return false;
            }
            if (!isTimeout()) { // 新通知没超时,直接响应有结果
                LogUtil.i(getTag(), "waitingForNotify receive notify: " + getResponse().toString());
                return true;
            }
            getTimeout().onTimeout();
            LogUtil.w(getTag(), "waitingForNotify timeout. getLeftRetryTimes:" + getTimeout().getLeftRetryTimes()); // 超时重发.
        }
        LogUtil.w(getTag(), "waitingForNotify retry timeout."); // 超时重试次数用完了.
        return false;
    }
}
