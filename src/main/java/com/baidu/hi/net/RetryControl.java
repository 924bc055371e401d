/*
 * Sends protocol requests one at a time on a dedicated handler thread, which blocks until an
 * acknowledgement arrives and resends on timeout. sendMessage queues a Message; sendNextMessage
 * passes the head to the handler only while nothing is processing, and handleMessage clears the
 * flag and pulls the next one when its request ends. Each attempt sends through the host and waits
 * on lock, while other threads report outcomes through the notify methods, which set the shared
 * status fields and wake the waiter. Repeated timeouts trigger a relogin, and the loop gives up
 * after maxRetryTime of timeouts.
 */
package com.baidu.hi.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import app.command.ProtocolRequest;
import app.response.SendMsgResponse;
import com.baidu.hi.common.msg.MultiMsgSenderTransaction;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RetryControl {

    public static final int MSG_RETRY = 0;
    public final Object lock = new Object();
    /**
     * Sequence number of the latest reported outcome; sendAndWaitAck compares it with the sequence
     * it is waiting for.
     */
    public final AtomicInteger ackSeq = new AtomicInteger(0);
    /**
     * Every sequence sent for the current request across its retries, so an ack for any earlier
     * attempt also counts; sendWithRetry clears it per request.
     */
    public final ArrayList<Integer> sentSeqs = new ArrayList<>();
    public final ConcurrentLinkedQueue<Message> waitingQueue = new ConcurrentLinkedQueue<>();
    /**
     * True while a request is on the handler; keeps requests strictly one after another.
     */
    public final AtomicBoolean processing = new AtomicBoolean(false);

    public final RetryHost host;

    public HandlerThread retryThread;
    public Handler retryHandler;
    /**
     * The status and result fields below are written by the notify methods and read by
     * sendAndWaitAck, all under lock.
     */
    public SendStatus sendStatus;
    public int resultCode;
    public SendMsgResponse.UnreadInfo ackPayload;
    public String failReason = "";
    public String failDetail = "";

    public int waitTimeout = 10000;        // 单次等待ACK的超时时间
    public int loginTimeout = 30000;       // 累计等待超时达到该值后触发重登录
    /**
     * With the defaults, a relogin happens after every 3 timed-out attempts and the request is
     * abandoned after 30.
     */
    public int maxRetryTime = 300000;      // 总重试时间上限

    public RetryControl(RetryHost host) {
        this.host = host;
        startRetryThread();
    }

    /**
     * Runs on the retry thread and stays blocked in the retry loop until the request ends. A
     * message whose obj is not a PendingMessage returns false without touching processing or the
     * queue.
     */
    private boolean handleMessage(Message msg) {
        int what = msg.what;
        Object obj = msg.obj;
        if (!(obj instanceof PendingMessage)) {
            return false;
        }
        PendingMessage pending = (PendingMessage) obj;
        switch (what) {
            case MSG_RETRY:
                sendWithRetry(pending.request, pending.callback);
                break;
        }
        processing.set(false);
        sendNextMessage();
        return true;
    }

    /**
     * If this runs before the waiter starts waiting the wakeup is lost, but the stored ackSeq
     * still matches when the wait times out, so the outcome is not missed.
     */
    public void notifyFailure(int seq, int code, String reason, String detail) {
        host.logInfo("=============>notify_failure(), seq" + seq);
        synchronized (lock) {
            ackSeq.set(seq);
            sendStatus = SendStatus.Failure;
            resultCode = code;
            failReason = reason;
            failDetail = detail;
            lock.notifyAll();
        }
    }

    /**
     * Quit makes the current attempt return -1, which ends the retry loop without a callback.
     */
    public final void notifyQuit() {
        host.logInfo("=============>notify_quit()");
        synchronized (lock) {
            sendStatus = SendStatus.Quit;
            lock.notifyAll();
        }
    }

    /**
     * Retry ends the current wait early; sendAndWaitAck returns 0, so the loop resends at once and
     * still charges one wait period.
     */
    public void notifyRetry() {
        host.logInfo("=============>notify_retry()");
        synchronized (lock) {
            sendStatus = SendStatus.Retry;
            lock.notifyAll();
        }
    }

    public void notifySuccess(int seq, int code, @Nullable SendMsgResponse.UnreadInfo payload) {
        host.logInfo("=============>notify_success(), seq " + seq);
        synchronized (lock) {
            ackSeq.set(seq);
            sendStatus = SendStatus.Success;
            resultCode = code;
            ackPayload = payload;
            lock.notifyAll();
        }
    }

    /**
     * Drops the thread's queued handler messages and stops its looper, then wakes any blocked
     * attempt so its loop returns; messages still in waitingQueue stay.
     */
    public final void quitRetryThread() {
        host.logInfo("quitRetryThread");
        retryHandler.removeMessages(MSG_RETRY);
        retryThread.quit();
        notifyQuit();
    }

    /**
     * Acts only while a request is processing, and clears the flag first so that sendNextMessage
     * can dispatch to the new thread straight away.
     */
    public void restartRetryThread() {
        if (processing.compareAndSet(true, false)) {
            quitRetryThread();
            startRetryThread();
            sendNextMessage();
        }
    }

    public void sendMessage(ProtocolRequest request, SendCallback callback) {
        PendingMessage pending = new PendingMessage(request, callback);
        Message msg = retryHandler.obtainMessage(MSG_RETRY, pending);
        waitingQueue.add(msg);
        sendNextMessage();
    }

    /**
     * Returns a positive sequence on a success or failure ack, 0 on timeout or Retry and -1 on
     * Quit; a send result of 0 or less, or a null callback, is returned without waiting.
     */
    public final int sendAndWaitAck(ProtocolRequest request, SendCallback callback, int customWaitTimeout) {
        int seq = host.sendRaw(request);
        MultiMsgSenderTransaction.logStep("5. 发送消息");

        if (seq <= 0 || callback == null) {
            return seq;
        }

        host.logInfo("[ok]seq is " + seq + "; and send message is ok");
        sentSeqs.add(seq);

        boolean hasAck;
        int ack;
        SendStatus status;
        int code;
        SendMsgResponse.UnreadInfo payload;
        String reason;
        String detail;

        synchronized (lock) {
            // Called while holding lock, so no notify can run between it and the wait.
            callback.onSent();
            try {
                lock.wait(customWaitTimeout); // 最长等待超时
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            ack = ackSeq.get();

            if (ack == seq) {
                host.logInfo("find correct message seq");
                hasAck = true;
            } else if (sentSeqs.contains(ack)) {
                host.logInfo("find old message seq");
                hasAck = true;
            } else if (sendStatus == SendStatus.Quit || sendStatus == SendStatus.Retry) {
                host.logInfo("find error message seq. " + sendStatus.name());
                hasAck = true;
            } else {
                host.logInfo("find error message seq. ack:" + ack + " seq:" + seq);
                hasAck = false;
            }

            status = sendStatus;
            code = resultCode;
            payload = ackPayload;
            reason = failReason;
            detail = failDetail;
            // Resetting the status after a consumed ack keeps a leftover Quit or Retry from ending
            // the next wait at once.
            if (hasAck) {
                sendStatus = SendStatus.Success;
            }
        }

        // No matching ack: 0 tells the retry loop this attempt timed out.
        if (!hasAck) {
            return 0;
        }

        host.logInfo("[ok]there is ack response!!!!" + status.name());
        switch (status) {
            case Success:
                MultiMsgSenderTransaction.logStep("6. 消息Ack");
                callback.onSuccess(request, code, payload);
                break;
            case Failure:
                callback.onFailure(request, code, reason, detail);
                break;
            case Retry:
                seq = 0;
                break;
            case Quit:
                seq = -1;
                break;
        }
        return seq;
    }

    public void sendWithRetry(ProtocolRequest request, SendCallback callback) {
        sentSeqs.clear();

        retryUntilAck(request, callback, waitTimeout, loginTimeout, maxRetryTime);
    }

    public synchronized void sendNextMessage() {
        host.logInfo("=============>sendNextMessage, waitingListIsEmpty:" + waitingQueue.isEmpty() + " isMessageProcessing:" + processing.get());
        if (processing.compareAndSet(false, true)) {
            Message nextMsg = waitingQueue.poll();
            if (nextMsg != null) {
                host.logInfo("=============>sendNextMessage is successful.");
                retryHandler.sendMessage(nextMsg);
            } else {
                processing.set(false);
                host.logInfo("=============>sendNextMessage is failed since of messageWaitingList is empty.");
            }
        } else {
            host.logInfo("=============>sendNextMessage is failed since of isMessageProcessing is true.");
        }
    }

    /**
     * Each attempt that returns 0 costs singleWaitTimeout from both budgets, whether it really
     * waited or was cut short by Retry. Example: 10000/30000/300000 relogs after attempts 3, 6, 9
     * and so on, and after 30 such attempts totalRetryTime reaches 0 and the request is failed.
     */
    public final void retryUntilAck(ProtocolRequest req, SendCallback callback, int singleWaitTimeout, int loginTimeout, int maxRetryTimeout) {

        int retryCount = 0;
        int totalRetryTime = maxRetryTimeout;
        int remainingToLogin = loginTimeout;

        while (totalRetryTime > 0) {
            host.logInfo("sendRetry--send " + req.toString() + " and retry times is " + retryCount);

            int result = sendAndWaitAck(req, callback, singleWaitTimeout);

            if (result > 0) {
                // ✅ 成功收到ACK，直接返回
                return;
            } else if (result == 0) {
                // ❌ 超时未收到ACK，消耗重试窗口
                totalRetryTime -= singleWaitTimeout;
                remainingToLogin -= singleWaitTimeout;
            } else if (result == -1) {
                // ⚠️ 已退出，结束重试
                return;
            }

            if (remainingToLogin <= 0) {
                // 🔁 超时耗尽，触发重登录，并重置倒计时
                host.logError("SEND_RETRY_TIMEOUT and try to login", null);
                host.relogin();
                remainingToLogin = loginTimeout; // 重置倒计时
            }

            retryCount++;
            host.logInfo("sendRetry--send " + req + " end");
        }

        host.logInfo("retry [" + retryCount + "] times and abandon");
        // Reports whatever code and failure text the notify methods last stored.
        callback.onFailure(req, resultCode, failReason, failDetail);
    }

    /**
     * Called by the constructor and on restart; each call creates a new thread and replaces
     * retryHandler.
     */
    public final void startRetryThread() {
        host.logInfo("startRetryThread");
        retryThread = new HandlerThread("retry_thread");
        retryThread.start();
        retryHandler = new Handler(retryThread.getLooper(), this::handleMessage);
    }

    public static class PendingMessage {
        public final ProtocolRequest request;
        public final SendCallback callback;

        public PendingMessage(ProtocolRequest request, SendCallback callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    /**
     * toString gives the numeric code, e.g. Retry prints "0", while the logs use name().
     */
    public enum SendStatus {
        Success(1),
        Failure(2),
        Retry(0),
        Quit(-1);

        private final int status;

        SendStatus(int i) {
            status = i;
        }

        @Override
        public String toString() {
            return String.valueOf(status);
        }
    }


    /**
     * onSent fires once per attempt; a request gets at most one onSuccess or onFailure, and none
     * when it ends with Quit.
     */
    public interface SendCallback {
        void onSent();

        void onSuccess(ProtocolRequest request, int code, @Nullable SendMsgResponse.UnreadInfo payload);

        void onFailure(ProtocolRequest request, int code, String reason, String detail);
    }

    /**
     * Drops only queued requests; the one being processed keeps running.
     */
    public void clearWaitingQueue() {
        waitingQueue.clear();
    }

    @VisibleForTesting
    public int getWaitingCount() {
        return waitingQueue.size();
    }

    public void notifyFailureWithoutDetail(int seq, int code) {
        notifyFailure(seq, code, "", "");
    }

    @VisibleForTesting
    public void setWaitTimeout(int timeout) {
        this.waitTimeout = timeout;
    }

    @VisibleForTesting
    public void setLoginTimeout(int timeout) {
        this.loginTimeout = timeout;
    }

    @VisibleForTesting
    public void setMaxRetryTime(int timeout) {
        this.maxRetryTime = timeout;
    }

}
