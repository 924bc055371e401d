/*
 * Sends commands one at a time on a dedicated HandlerThread and retries each until an
 * acknowledgement arrives or a five-minute budget runs out. sendWithRetry queues a message, and
 * RetryHandlerCallback runs startSend on the retry thread. There, sendRetry loops over sendOnce,
 * which sends through ConnectionManager and blocks in waitForAck. Other threads report outcomes
 * through the notify methods, which store the seq, status and values under ackLock and wake the
 * waiter. The final outcome reaches the SendCallback.
 */
package com.baidu.hi.logic;

import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.hi.bean.command.SendableCommand;
import com.baidu.hi.bean.parser.StausCode;
import com.baidu.hi.network.ConnectionManager;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息发送重试， 确保发送成功
 */
public class RetryControl {
    private static final String T = "RetryControl";

    /**
     * 用于记录消息发送成功或者失败
     */
    public enum sendStatus {
        Success(1),
        Failure(2),
        Retry(0),
        WrongMsgTag(3);

        private int status;

        sendStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return String.valueOf(status);
        }
    }

    /**
     * ackLock guards the ack fields and is what waitForAck waits on. retryLock only serves the
     * pause after a send that returned a negative seq, and notifyRetry can cut that pause short.
     */
    private final Object ackLock = new Object();
    private final Object retryLock = new Object();

    // 记录消息的seq，用于卡顿晚到的ack响应
    private ArrayList<Integer> sentSeqs = new ArrayList<Integer>();
    /**
     * This value is static and holds the seq of the latest notification. It is cleared once a wait
     * has read it.
     */
    private static AtomicInteger ackSeq = new AtomicInteger(0);;
    /**
     * The notify methods write currentStatus and ackValueOne/Two. waitForAck copies them into
     * ackedStatus and ackedValueOne/Two, so sendOnce reads a snapshot that later notifications
     * cannot change.
     */
    private sendStatus currentStatus;
    private sendStatus ackedStatus;
    private long ackedValueOne;
    private long ackedValueTwo;
    private long ackValueOne;
    private long ackValueTwo;
    private StausCode failureCode;

    /**
     * With these values each failed attempt is charged 10 s. That gives a new login after three
     * attempts (30 s) and abandonment after thirty attempts (300 s).
     */
    private final int retryIntervalMs = 10 * 1000;
    private final int retryTimeoutMs = 30 * 1000;
    private final int abandonTimeoutMs = 300 * 1000;
    private HandlerThread retryThread;
    private Handler handler;

    private static volatile RetryControl instance = null;

    private RetryControl() {
        retryThread = new HandlerThread("retry_thread");
        retryThread.start();
        handler = new Handler(retryThread.getLooper(), new RetryHandlerCallback(this));
    }
    public static RetryControl getInstance() {
        synchronized (RetryControl.class) {
            if(instance == null) {
                instance = new RetryControl();
            }
        }
        return instance;
    }

    /**
     * 取消消息重发
     */
    public void cancelRetry() {
        // Removes only queued send requests; a send already running on the retry thread keeps
        // looping.
        if (handler != null) {
            handler.removeMessages(0);
        }
    }
    /**
     * 异步发送消息
     * @param command 发送消息对象
     * @param callback 发送消息成功和失败的回调
     */
    public void sendWithRetry(SendableCommand command, SendCallback callback) {
        RetryMessage retryMessage = new RetryMessage(this, command, callback);
        // The message code 0 is the only one RetryHandlerCallback acts on, and requests run
        // strictly one after another on the retry thread.
        handler.obtainMessage(0, retryMessage).sendToTarget();
    }

    /**
     * 消息发送成功的通知
     * @param seq 消息发送的seq值
     * @param value1 传给成功回调的第一个值
     * @param value2 传给成功回调的第二个值
     */
    public void notifySuccessWithTimes(int seq, long value1, long value2) {
        LogUtil.d(T, "=============>notify_success(), seq" + seq);
        // notify wakes one thread blocked in waitForAck. If none is waiting, ackSeq and the status
        // still hold the result, and they are read when the next wait times out.
        synchronized (ackLock) {
            ackSeq.set(seq);
            currentStatus = sendStatus.Success;
            ackValueOne = value1;
            ackValueTwo = value2;
            ackLock.notify();
        }
    }

    /**
     * 消息发送成功的通知
     * @param seq 消息发送的seq值
     */
    public void notifySuccess(int seq) {
        LogUtil.d(T, "=============>notify_success(), seq" + seq);
        synchronized (ackLock) {
            ackSeq.set(seq);
            currentStatus = sendStatus.Success;
            ackLock.notify();
        }
    }

    /**
     * 消息需要重新登录重发
     */
    public void notifyRetry() {
        LogUtil.d(T, "=============>notify_retry()");
        // No seq is set, so a waiting waitForAck sees the previous ackSeq (normally 0) and reports
        // no ack. sendOnce then returns 0 and the attempt counts as failed.
        synchronized (ackLock) {
            currentStatus = sendStatus.Retry;
            ackLock.notify();
        }
        // Also wakes sendRetry if it is pausing after a negative seq, so the resend starts at once
        // instead of after the full interval.
        synchronized (retryLock) {
            retryLock.notify();
        }
    }

    /**
     * 设置发送错误码
     * @param code 发送失败时存储失败码
     */
    public void setFailureCode(StausCode code) {
        // Stored without a lock and never reset. Every later onFailure, including the abandon
        // path, passes the most recent code, or null if none was ever set.
        failureCode = code;
    }

    /**
     * 消息发送失败的通知
     * @param seq 消息发送的seq值
     */
    public void notifyFailure(int seq) {
        LogUtil.d(T, "=============>notify_failure(), seq" + seq);
        synchronized (ackLock) {
            ackSeq.set(seq);
            currentStatus = sendStatus.Failure;
            ackLock.notify();
        }
    }


    /**
     * 发送消息过程的状态
     * Retry：消息需要重新登录重发
     * Success：消息发送成功
     * Failure：消息发送失败
     * @param seq 消息发送的seq值
     * @param status 发送消息过程的状态
     */
    public void notifyStatus(int seq, sendStatus status) {
        LogUtil.d(T, "=============>notify_failure(), seq" + seq);
        synchronized (ackLock) {
            ackSeq.set(seq);
            currentStatus = status;
            ackLock.notify();
        }
    }

    
    /**
     * 开始发送消息
     * @param command 发送消息对象
     * @param callback 发送消息成功和失败的回调
     */
    final void startSend(SendableCommand command, SendCallback callback) {
        // sentSeqs belongs to one command. Clearing it stops late acks for a previous command from
        // being taken as acks for this one.
        sentSeqs.clear();
        sendRetry(command, callback, retryIntervalMs, retryTimeoutMs, abandonTimeoutMs);
    }
    
    /**
     * 消息等待ack
     * @param seq 等待的发送消息的seq
     * @param timeout 消息的超时时间
     * @return true:收到本条或之前发送的消息的ack  false:超时或收到其他seq
     */
    private boolean waitForAck(int seq, int timeout) {
        int resultSeq = 0; 
        synchronized (ackLock) {
            try {
                ackLock.wait(timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            resultSeq = ackSeq.get();
            // Clearing ackSeq and resetting currentStatus to Success means each stored result is
            // consumed by one wait only.
            ackSeq.set(0);
            ackedStatus = currentStatus;
            ackedValueOne = ackValueOne;
            ackedValueTwo = ackValueTwo;
            currentStatus = sendStatus.Success;
        }

        boolean isOK = false;
        // Example: attempt one sends seq 7 and times out, then attempt two sends seq 8. A late ack
        // for 7 during the second wait is still accepted, because 7 is in sentSeqs.
        if (resultSeq == seq) {
            isOK = true;
            LogUtil.d(T, "find currect message seq");
        } else if (sentSeqs.contains(resultSeq)) {
            isOK = true;
            LogUtil.d(T, "find old message seq");
        } else {
            isOK = false;
        }

        return isOK;
    }
    
    /**
     * 循环消息发送直到发送成功
     * @param command 发送消息对象
     * @param callback 发送消息成功和失败的回调
     * @param retry 消息发送等待ack的时间
     * @param retryTimeout 超过该时间仍未成功则尝试重新登录
     * @param abandonTimeout 重发的超时时间
     */
    private void sendRetry(SendableCommand command, SendCallback callback, int retry, int retryTimeout, int abandonTimeout) {
        int retryCount = 0;

        int waitTime = retryTimeout;
        int needRetryTime = abandonTimeout;

        // needRetryTime counts down the abandon budget and waitTime the re-login budget. Both are
        // charged retry ms per attempt, not by elapsed time.
        while (needRetryTime > 0) {
            LogUtil.d(T, "sendRetry--send " + command.toString() + " and retry times is " + retryCount);
            int seq = sendOnce(command, callback, retry);
            // 发送成功，返回
            if (seq > 0) {
                break;
            }

            // Every attempt that did not succeed reduces the budgets. A negative seq from send
            // first waits for the retry interval.
            if (seq < 0) {
                synchronized (retryLock) {
                    try {
                        retryLock.wait(retry);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            waitTime -= retry;
            needRetryTime -= retry;
            // Example with the defaults: 30000 drops to 0 after the third failed attempt, which
            // triggers a login and restores 30000.
            if (waitTime <= 0) {
                LogUtil.w(T, "SEND_RETRY_TIMEOUT and try to login");
                ConnectionManager.getInstance().login();
                waitTime = retryTimeout;
            }
            retryCount++;

            LogUtil.d(T, "sendRetry--send " + command.toString() + " end");
        }

        // Reached with a spent budget only when no attempt succeeded. A break on success leaves
        // needRetryTime positive and skips this.
        if (needRetryTime <= 0) {
            LogUtil.d(T, "retry [" + retryCount + "] times and abandon");
            if (null != callback) {
                callback.onFailure(command, failureCode);
            }
        }
    }
    
    /**
     * 同步发送消息并获取发送函数的返回值seq
     * @param command 发送消息对象
     * @param callback 发送消息成功和失败的回调
     * @param timeout 等待ack的时间
     * @return &gt 0 发送成功的消息的seq
     *         &lt = 0 发送失败
     */
    private int sendOnce(SendableCommand command, SendCallback callback, int timeout) {
        int seq = ConnectionManager.getInstance().send(command);

        if (seq > 0) {
            LogUtil.d(T, "[ok]seq is " + seq + "; and send message is ok");
            // Recorded before waiting, so waitForAck can also match this seq during later attempts
            // of the same command.
            sentSeqs.add(seq);
             
            // 查看是否有ack响应
            if (waitForAck(seq, timeout)) {
                LogUtil.d(T, "[ok]there is ack response!!!!");
                // With a null callback the switch is skipped, and any accepted ack returns the
                // positive seq, ending the loop even for a Retry status.
                if (null != callback) {
                    // ackedStatus is the snapshot taken by waitForAck. Retry turns an acked
                    // attempt into a failure (seq 0), so sendRetry sends again.
                    switch (ackedStatus) {
                        case Success :
                            callback.onSuccess(command, ackedValueOne, ackedValueTwo);
                            break;
                        case Failure :
                            callback.onFailure(command, failureCode);
                            break;
                        case WrongMsgTag :
                            callback.onFailure(command, StausCode.LOW_VERSION);
                            break;
                        case Retry : 
                        default :
                            seq = 0;
                            break;
                    }
                }
            } else {
                seq = 0;
            }
        }
        return seq;
    }
}
