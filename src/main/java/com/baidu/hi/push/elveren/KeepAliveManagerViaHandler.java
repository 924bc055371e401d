/*
 * Runs the same keep-alive cycle without alarms, using a Handler on its own HandlerThread.
 * keepAliveTask reposts itself every heartbeat interval and, while logged in, queues
 * heartbeatTimeoutTask 3 seconds out; onForceTimeout removes that task. When not logged in, the
 * task records a failure and asks for a reconnect. Both tasks run one at a time on the same
 * looper, and start, restart and stop remove both before anything is posted. Handler delays use
 * uptime and no wake lock is held, so timing stalls while the device sleeps.
 */
package com.baidu.hi.push.elveren;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.hi.elveren.LoginState_T;
import com.baidu.hi.push.util.LogUtil2;

/**
 * 定时检测、维护链接通道的可用性
 *
 */
public class KeepAliveManagerViaHandler extends BaseKeepAliveManager {
    public static final String TAG = "KeepAliveManagerViaHandler";


    public Handler handler = null;


    public KeepAliveManagerViaHandler(Context context, ElveRenManager coreManager) {
        super(context, coreManager);

        // The handler must exist before start or restart, since the other methods use it without a
        // null check.
        startHandlerThread();
    }

    /**
     * 保活成功
     */
    @Override
    public void onForceTimeout() {
        super.onForceTimeout();
        LogUtil2.warn(TAG, "onReceiveKeepAliveAck");
        cancelTimeoutTask();
    }

    /**
     * 重新启动保活
     */
    @Override
    public void onNetworkSwitch(String netType) {
        synchronized (lock) {
            cancelKeepAliveTask();
            cancelTimeoutTask();

            // e.g. "WIFI" triggers a reconnect now, while "XP_LOGIN_OK" or null posts the
            // heartbeat with zero delay.
            boolean mImmediately = netType != null && !netType.equals("LOGIN_READLY")
                    && !netType.equals("CONNECTION_OK") && !netType.equals("XP_LOGIN_OK");

            LogUtil2.warn(TAG, "restartKeepAlive, immediately->" + mImmediately
                    + " appStatus->" + netType);
            if (mImmediately) {
                onConnectionChanged("restartKeepAlive");
            } else {
                postHeartbeat(true);
            }
        }
    }

    /**
     * 启动保活
     */
    @Override
    public void startKeepAlive() {
        synchronized (lock) {
            LogUtil2.warn(TAG, "startKeepAlive");
            cancelKeepAliveTask();
            cancelTimeoutTask();
            postHeartbeat(false);
        }
    }

    /**
     * 停止保活
     */
    @Override
    public void stopKeepAlive() {
        // Stop shares onDestroy's cleanup, which removes both queued tasks under the lock.
        onDestroy();
    }

    /**
     * 停止保活
     */
    @Override
    public void onDestroy() {
        synchronized (lock) {
            LogUtil2.warn(TAG, "stopKeepAlive");
            cancelKeepAliveTask();
            cancelTimeoutTask();
        }
    }

    /**
     * 方法描述: 启动心跳线程
     * --------------------
     */
    public final void startHandlerThread() {
        final HandlerThread thread = new HandlerThread("KeepAliveManagerViaHandler");
        thread.start();

        handler = new Handler(thread.getLooper());
    }

    /**
     * 方法描述: 投递心跳任务，immediately为true时立即执行，否则按心跳间隔延迟执行
     * --------------------
     */
    public void postHeartbeat(boolean immediately) {
        int interval = immediately ? 0 : heartBeat.getCurrentHeart() * 1000;
        // Posting the same Runnable twice queues it twice, which is why start and restart remove
        // it first.
        handler.postDelayed(keepAliveTask, interval);
    }

    /**
     * 方法描述: 取消保活定时器
     * --------------------
     */
    public final void cancelKeepAliveTask() {
        handler.removeCallbacks(keepAliveTask);
    }

    /**
     * 方法描述: 取消超时
     * --------------------
     */
    public final void cancelTimeoutTask() {
        handler.removeCallbacks(heartbeatTimeoutTask);
    }

    /**
     * 方法描述: 3s后执行心跳回包超时任务
     * --------------------
     */
    public void postTimeoutTask() {
        handler.postDelayed(heartbeatTimeoutTask, 3000);
    }


    /**
     * 定时任务
     */
    public final Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            // 若当前不是已登录状态，则尝试重新建立链接；若已是已登录状态，则发送心跳包
            long currentTime = System.currentTimeMillis();
            LogUtil2.debug(TAG, "heartBeatSendTask loginState->" + loginState);
            if (loginState != null && loginState == LoginState_T.LS_LOGGEDIN) {
                // Stores the wall-clock send time, so after any logged-in tick a later timeout
                // counts a heart failure.
                lastAckTime = currentTime;
                postHeartbeat(false);
                postTimeoutTask();
                onHeartbeatTimeout("KeepAliveTask");
            } else {
                heartBeat.onHeartFailure();
                onConnectionChanged("KeepAliveTask");
            }
        }
    };

    /**
     * 心跳回包超时任务
     */
    public final Runnable heartbeatTimeoutTask = new Runnable() {
        @Override
        public void run() {
            LogUtil2.error(TAG, "Heartbeat timeout! loginState->" + loginState);
            // No failure is counted until a heartbeat has been sent; the reconnect is requested
            // either way.
            if (lastAckTime != 0) {
                heartBeat.onHeartFailure();
            }
            onConnectionChanged("HeartBeatTimeoutTask");
        }
    };


}
