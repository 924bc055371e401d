/*
 * Keeps the push connection alive with AlarmManager. A wakeup alarm broadcasts once per heartbeat
 * interval. While logged in, each firing schedules the next wakeup, arms a 3-second timeout alarm
 * under a wake lock and hands the heartbeat to the base class; otherwise it records a heart
 * failure and asks for a reconnect. WakeupReceiver handles both broadcasts on a fresh thread.
 * Start, restart and stop first call cancelAllAlarms, so the registration and both alarms are
 * rebuilt from scratch. onForceTimeout cancels the timeout alarm; if that alarm fires instead, a
 * reconnect is requested.
 */
package com.baidu.hi.push.elveren;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import com.baidu.hi.elveren.LoginState_T;
import com.baidu.hi.push.util.LogUtil2;
import com.baidu.hi.push.util.ManufacturerUtil;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 定时检测、维护链接通道的可用性
 *
 */
public class KeepAliveManager extends BaseKeepAliveManager {
    public final static String TAG = "KeepAliveManager";

    /**
     * Cause labels passed into the logs, the EXTRA_CAUSE extra and the base-class callbacks.
     */
    public static final String ACTION_START_KEEP_ALIVE = "StartKeepAlive";
    public static final String ACTION_STOP_KEEP_ALIVE = "StopKeepAlive";
    public static final String ACTION_RESTART_KEEP_ALIVE = "RestartKeepAlive";
    public static final String ACTION_GOT_KEEP_ALIVE_ACK = "GotKeepAliveAck";
    public static final String ACTION_RECEIVE_WAKEUP_ALARM = "ReceiveWakeupAlarm";
    public static final String ACTION_RECEIVE_TIMEOUT_ALARM = "ReceiveTimeoutAlarm";
    public static final String ACTION_WAIT_KEEP_ALIVE_ACK = "WaitKeepAliveAck";
    public static final String ACTION_RECEIVE_CONNECTIVITY = "ReceiveConnectivity";

    /**
     * 唤醒通知
     */
    public static final String ACTION_WAKEUP_EVENT = "com.baidu.hi.intent.WAKEUP_EVENT";

    /**
     * 超时通知
     */
    public static final String ACTION_WAKEUP_TIMEOUT = "com.baidu.hi.intent.WAKEUP_TIMEOUT";

    /**
     * The wakeup intent carries the interval in milliseconds it was scheduled with, which the
     * receiver copies into lastAckTime.
     */
    public static final String EXTRA_INTERVAL = "Interval";
    public static final String EXTRA_CAUSE = "Cause";

    /**
     * Fair lock guarding creation and release of wakeLock, separate from the base-class lock used
     * by start, restart and stop.
     */
    public final Lock lock2 = new ReentrantLock(true);

    /**
     * Set only by acquireWakeLock; releaseWakeLock resets it to null even when the 3-second hold
     * has already expired.
     */
    public PowerManager.WakeLock wakeLock = null;

    public AlarmManager alarmManager = null;

    public final WakeupReceiver wakeupReceiver = new WakeupReceiver();

    public KeepAliveManager(Context context, ElveRenManager coreManager) {
        super(context, coreManager);
    }

    /**
     * 收到KeepAlive回包
     */
    @Override
    public void onForceTimeout() {
        // The base class runs first, then the 3-second timeout alarm is cancelled, which also
        // releases the wake lock taken when it was posted.
        super.onForceTimeout();
        cancelTimeoutAlarm(ACTION_GOT_KEEP_ALIVE_ACK);
    }

    /**
     * 重新启动保活
     */
    @Override
    public void onNetworkSwitch(String netType) {
        synchronized (lock) {
            cancelAllAlarms(ACTION_RESTART_KEEP_ALIVE);

            // Any non-null type other than the three readiness values means reconnect now, e.g.
            // "WIFI" gives true, while "CONNECTION_OK" or null gives false and only a wakeup alarm
            // 100 ms out.
            boolean mImmediately = netType != null && !netType.equals("LOGIN_READLY")
                    && !netType.equals("CONNECTION_OK") && !netType.equals("XP_LOGIN_OK");

            armKeepAlive(ACTION_RESTART_KEEP_ALIVE, mImmediately);
        }
    }

    /**
     * 启动保活
     */
    @Override
    public void startKeepAlive() {
        synchronized (lock) {
            // Cancelling first unregisters the receiver, so the registration in startWakeupAlarm
            // does not stack on an earlier one.
            cancelAllAlarms(ACTION_START_KEEP_ALIVE);
            startWakeupAlarm(ACTION_START_KEEP_ALIVE);
        }
    }

    /**
     * 方法描述: 获取3s的WakeLock，阻止CPU休眠
     * --------------------
     */
    public final void acquireWakeLock() {
        // A new lock is made only when none is recorded, so a second call before releaseWakeLock
        // keeps the existing hold; the 3-second timeout ends the hold even if release is never
        // called.
        try {
            lock2.lock();
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                        "Baiduhi:KeepAliveManager");

                if (wakeLock != null) {
                    wakeLock.acquire(3 * 1000L);
                }
            }
        } finally {
            lock2.unlock();
        }
    }

    /**
     * 方法描述: 取消超时的闹钟
     * --------------------
     */
    public final void cancelTimeoutAlarm(String strCause) {
        try {
            // Release comes first so the CPU hold ends even if cancelling the alarm throws.
            releaseWakeLock();
            // 取消
            LogUtil2.debug(TAG, "cancel alarm timeout, cause: " + strCause);

            // PendingIntent matching ignores extras, so this freshly built intent cancels the
            // posted one whatever cause string either carried.
            getAlarmManager().cancel(createTimeoutIntent(strCause));
        } catch (Exception e) {
            LogUtil2.errorWithThrowable(TAG, "cancel alarm timeout failed, cause: " + strCause, e);
        }
    }

    /**
     * 方法描述: 取消唤醒闹钟
     * --------------------
     */
    public final void cancelWakeupAlarm(String strCause) {
        try {
            LogUtil2.debug(TAG, "cancel wakeup alarm, cause: " + strCause);
            // The 0 interval need not match the posted one, for the same reason: only action,
            // package and request code are compared.
            getAlarmManager().cancel(createWakeupIntent(0, strCause));
        } catch (Exception e) {
            LogUtil2.errorWithThrowable(TAG, "cancel wakeup alarm failed, cause: " + strCause, e);
        }
    }

    /**
     * 方法描述: 获取alarmManager
     * --------------------
     */
    public final AlarmManager getAlarmManager() {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        return alarmManager;
    }

    /**
     * 方法描述: 创建PendingIntent
     * --------------------
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    public final PendingIntent createWakeupIntent(long lInterval, String strCause) {
        Intent wakeupIntent = new Intent(ACTION_WAKEUP_EVENT);
        wakeupIntent.setPackage(context.getPackageName());
        wakeupIntent.putExtra(EXTRA_INTERVAL, lInterval);
        wakeupIntent.putExtra(EXTRA_CAUSE, strCause);

        // FLAG_UPDATE_CURRENT swaps in the latest extras; both factories use request code 0 but
        // different actions, so wakeup and timeout alarms stay distinct.
        return PendingIntent.getBroadcast(context, 0, wakeupIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 方法描述: 创建超时闹钟保护
     * --------------------
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    public final PendingIntent createTimeoutIntent(String strCause) {
        Intent alarmIntent = new Intent(ACTION_WAKEUP_TIMEOUT);
        alarmIntent.setPackage(context.getPackageName());
        alarmIntent.putExtra(EXTRA_CAUSE, strCause);

        return PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onStart() {
        releaseWakeLock();
    }

    /**
     * 方法描述: 设置3s后触发的心跳回包超时闹钟
     * --------------------
     */
    public void postTimeoutAlarm(String strCause) {
        // The wake lock keeps the CPU awake for the 3-second wait for the heartbeat reply.
        acquireWakeLock();
        long lInterval = 3000l;

        LogUtil2.debug(TAG, "post timeout alarm, cause: " + strCause + ", next interval is " + lInterval);

        // Elapsed realtime ignores wall-clock changes, e.g. at 500000 ms uptime the alarm fires at
        // 503000.
        long lTriggerAtTime = SystemClock.elapsedRealtime() + lInterval;

        // 执行保护定时器
        try {
            setAlarm(AlarmManager.ELAPSED_REALTIME_WAKEUP, lTriggerAtTime,
                    createTimeoutIntent(strCause));
        } catch (Exception e) {
            LogUtil2.errorWithThrowable(TAG, "", e);
        }
    }

    /**
     * 方法描述: 设置唤醒闹钟，bNow为true时100ms后触发，否则按心跳间隔触发
     * --------------------
     */
    public void postWakeupAlarm(String strCause, boolean bNow) {
        int lInterval;

        // 100 ms gives a near-immediate heartbeat; otherwise the heartbeat value counts as
        // seconds, e.g. 60 becomes 60000 ms.
        if (bNow) {
            lInterval = 100;
        } else {
            lInterval = heartBeat.getCurrentHeart() * 1000;
        }

        LogUtil2.debug(TAG, "post wakeup alarm, cause: " + strCause +
                ", next interval is " + lInterval + " Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        long lTriggerAtTime = SystemClock.elapsedRealtime() + lInterval;

        try {
            // Posting with a matching PendingIntent replaces any wakeup alarm still pending.
            setAlarm(AlarmManager.ELAPSED_REALTIME_WAKEUP, lTriggerAtTime,
                    createWakeupIntent(lInterval, strCause));
        } catch (Exception e) {
            LogUtil2.errorWithThrowable(TAG, "", e);
        }
    }

    /**
     * 方法描述: 注册唤醒广播接收器
     * --------------------
     */
    public final void registerWakeupReceiver(String strCause) {
        try {
            LogUtil2.debug(TAG, "register WakeupEventReceiver, cause: " + strCause);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_WAKEUP_EVENT);
            filter.addAction(ACTION_WAKEUP_TIMEOUT);

            context.registerReceiver(wakeupReceiver, filter);
        } catch (Exception e) {
            LogUtil2.errorWithThrowable(TAG, "registerReceiver, cause: " + strCause, e);
        }
    }

    /**
     * 方法描述: 释放CPU
     * --------------------
     */
    public final void releaseWakeLock() {
        try {
            lock2.lock();

            // 唤醒释放
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } finally {
            wakeLock = null;
            lock2.unlock();
        }
    }

    @Override
    public void stopKeepAlive() {
        synchronized (lock) {
            cancelAllAlarms(ACTION_STOP_KEEP_ALIVE);
        }
    }

    @Override
    public void onDestroy() {
        cancelAllAlarms(ACTION_STOP_KEEP_ALIVE);
    }

    /**
     * 方法描述: 执行保护定时器
     * --------------------
     */
    public final void setExactAlarm(int type, long triggerAtMillis, PendingIntent operation) {
        getAlarmManager().setExact(type, triggerAtMillis, operation);
    }

    /**
     * 方法描述: 注册接收器后，立即重连或马上发送心跳
     * --------------------
     */
    public final void armKeepAlive(String strAction, boolean bImmediately) {
        registerWakeupReceiver(strAction);
        // Immediate mode skips the heartbeat and calls onConnectionChanged at once; otherwise a
        // wakeup alarm 100 ms out starts the cycle.
        if (bImmediately) {
            onConnectionChanged(strAction);
        } else {
            postWakeupAlarm(strAction, true);
        }
    }

    /**
     * 方法描述: 按厂商选择setExact或setExactAndAllowWhileIdle设置闹钟
     * --------------------
     */
    @TargetApi(23)
    @SuppressLint("ObsoleteSdkInt")
    public final void setAlarm(int type, long triggerAtMillis, PendingIntent operation) {
        // Vendors reported as supported get plain setExact; all others get
        // setExactAndAllowWhileIdle, which can also fire in Doze idle. Both paths log at error
        // level under a battery tracing tag.
        if (ManufacturerUtil.isSupportedVendor()) {
            getAlarmManager().setExact(type, triggerAtMillis, operation);
            LogUtil2.error("BATTERY_RISK_TRACE", "KeepAliveManager#setExact()");
        } else {
            getAlarmManager().setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
            LogUtil2.error("BATTERY_RISK_TRACE", "KeepAliveManager#setExactAndAllowWhileIdle()");
        }
    }

    /**
     * 方法描述: 启动唤醒
     * --------------------
     */
    public final void startWakeupAlarm(String strAction) {
        registerWakeupReceiver(strAction);
        postWakeupAlarm(strAction, false);
    }

    /**
     * 方法描述: 注销广播接收器并取消所有闹钟
     * --------------------
     */
    public final void cancelAllAlarms(String strCause) {
        unregisterWakeupReceiver(strCause);
        cancelWakeupAlarm(strCause);
        // cancelTimeoutAlarm also releases any held wake lock.
        cancelTimeoutAlarm(strCause);
    }

    /**
     * 方法描述: 注销唤醒广播接收器
     * --------------------
     */
    public final void unregisterWakeupReceiver(String strCause) {
        try {
            LogUtil2.debug(TAG, "unregister WakeupEventReceiver, cause: " + strCause);
            context.unregisterReceiver(wakeupReceiver);
        } catch (Exception e) {
            // Unregistering a receiver that is not registered throws, as when stop follows stop,
            // so failures here are only warned.
            LogUtil2.warn(TAG, "unregisterReceiver, cause: " + e.getMessage());
        }
    }

    /**
     * Intent接收器
     */
    public class WakeupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Each broadcast runs on its own new thread, so alarm posting and reconnect calls stay
            // off the broadcast callback, and two broadcasts can run at once.
            Runnable task = new Runnable() {
                @Override
                public void run() {

                    String strIntentAction = intent.getAction();
                    if (ACTION_WAKEUP_EVENT.equals(strIntentAction)) {
                        // Receives the scheduled interval, e.g. 100 or 60000; 0 only when the
                        // extra is missing.
                        lastAckTime = intent.getLongExtra(EXTRA_INTERVAL, 0);
                        String strCause = intent.getStringExtra(EXTRA_CAUSE);
                        LogUtil2.debug(TAG, "receive ACTION_WAKEUP_EVENT, currentHeartIntevalTime:"
                                + lastAckTime + " cause:" + strCause + " loginState:" + loginState);
                        // The next wakeup is posted before the heartbeat call, so the cycle
                        // continues even if that call throws.
                        if (loginState != null && loginState == LoginState_T.LS_LOGGEDIN) {
                            postWakeupAlarm(ACTION_RECEIVE_WAKEUP_ALARM, false);
                            postTimeoutAlarm(ACTION_RECEIVE_WAKEUP_ALARM + " " + ACTION_WAIT_KEEP_ALIVE_ACK);
                            onHeartbeatTimeout(ACTION_RECEIVE_WAKEUP_ALARM);
                        } else {
                            // When not logged in, no next wakeup is posted; the cycle resumes only
                            // when something starts it again.
                            heartBeat.onHeartFailure();
                            onConnectionChanged(ACTION_RECEIVE_WAKEUP_ALARM);
                        }
                    } else if (ACTION_WAKEUP_TIMEOUT.equals(strIntentAction)) {
                        String cause = intent.getStringExtra(EXTRA_CAUSE);
                        LogUtil2.errorWithThrowable(TAG, "receive ACTION_WAKEUP_TIMEOUT cause:" + cause, null);
                        // A heart failure is counted only once a wakeup has stored a non-zero
                        // interval; the reconnect is requested either way.
                        if (lastAckTime != 0) {
                            heartBeat.onHeartFailure();
                        }
                        onConnectionChanged(ACTION_RECEIVE_TIMEOUT_ALARM);
                    }
                }
            };

            final Thread thread = new Thread(task);
            thread.start();

        }
    }
}
