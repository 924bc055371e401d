/*
 * Hosts the push connection manager (elverenMgr) and its keep-alive session inside an Android
 * service, and exposes them to in-process clients through CoreBinder. Most binder calls pack their
 * arguments into a Message for serviceHandler, so every state-changing manager call runs in order
 * on one background HandlerThread. A few read-only binder calls go straight to the manager, but
 * only once elverenReady is set. Two ConnectivityReceiver instances turn connectivity, VPN and
 * debug broadcasts into handler messages or direct calls. onCreate must run first: it builds the
 * session and handler, queues MSG_INIT and registers the receivers, and the relogin broadcast is
 * sent after init and again, with a delay, when a callback dies.
 */
package com.baidu.hi.push.elveren;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import app.elveren.callback.CoreCallbacks;

import com.baidu.hi.push.elveren.local.LocalHiDnsEndpoint;
import com.baidu.hi.push.elveren.local.LocalLoginInfo;
import com.baidu.hi.push.util.CrashStore;
import com.baidu.hi.push.util.DebugConfig;
import com.baidu.hi.push.util.GlobalPreference;
import com.baidu.hi.push.util.HostReplacement;
import com.baidu.hi.push.util.LogUtil2;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreService extends Service {

    public static final String LOG_TAG = "CoreService";
    /**
     * Static count of live bindings: onBind and onRebind add one and onUnbind subtracts one. Only
     * onTaskRemoved reads it, to decide whether to pause before returning.
     */
    public static int serviceBindCount;
    /**
     * Each MSG_ code is a Message.what value dispatched by handleMessage. MSG_RESERVED has no case
     * there, so it falls to default and is dropped.
     */
    public static final int MSG_INIT = 1000;
    public static final int MSG_LOGIN = 1001;
    public static final int MSG_LOGOUT = 1002;
    public static final int MSG_CANCEL = 1003;
    public static final int MSG_LOGIN_PUBLIC_ACCOUNT = 1004;
    public static final int MSG_SEND_HEARTBEAT = 1005;
    public static final int MSG_SEND_WITH_TYPE = 1006;
    public static final int MSG_SEND_BATCH = 1007;
    public static final int MSG_DESTROY = 1008;
    public static final int MSG_REINIT_ELVEREN = 1009;
    public static final int MSG_RESET_CONNECTION = 1010;
    public static final int MSG_NETWORK_CHANGED = 1011;
    public static final int MSG_RELOCATE_IP = 1012;
    public static final int MSG_APPLY_CONFIG = 1013;
    public static final int MSG_RESERVED = 1014;
    public static final int MSG_LOCAL_HIDNS_ENDPOINT = 1015;
    public static final int MSG_STOP_ELVEREN = 1016;

    /**
     * Broadcast that asks the app side to log in again. startLocal sends it at once and
     * onCallbackDied schedules it, and both limit it to this package with setPackage.
     */
    public static final String ACTION_RELOGIN = "com.baidu.hi.mina.exception.relogin";
    public static final String ACTION_REPORT_SERVICE_NET_DATA = "com.baidu.hi.r.traffic";
    public static final String ACTION_DEBUG_DUMP_SERVICE = "com.baidu.hi.r.service";
    public static final String ACTION_FORCE_HEARTBEAT_TIMEOUT = "com.baidu.hi.d.forceheartbeattimeout";
    public static final String ACTION_FORCE_SEND_FAIL = "com.baidu.hi.d.forcesendfail";
    public static final String ACTION_FORCE_SEND_TIMEOUT = "com.baidu.hi.d.forcesendtimeout";
    public static final String ACTION_VPN_START = "com.dianxinos.optimizer.action.VPN_START";
    public static final String ACTION_VPN_STOP = "com.dianxinos.optimizer.action.VPN_STOP";
    public static final String ACTION_VPN_CONNECTIVITY = "vpn.connectivity";
    /**
     * Volatile because the handler thread writes it and binder caller threads read it. It is false
     * while init or reinit runs and after MSG_DESTROY, so the direct getters return 0 or null
     * instead of calling a manager that is not set up.
     */
    public volatile boolean elverenReady = false;
    public final ElveRenManager elverenMgr = new ElveRenManager();
    public ServiceHandler serviceHandler;
    /**
     * Created in onCreate before any message is queued. The heartbeat-timeout debug action writes
     * its ack field directly from the receiver.
     */
    public BaseKeepAliveManager elverenSession;
    public ConnectivityReceiver connectivityReceiver;
    /**
     * Same class as connectivityReceiver, but registered for the debug filter only. One onReceive
     * switch serves both instances, and each instance only gets the actions in its own filter.
     */
    private ConnectivityReceiver debugActionReceiver;

    public final HostReplacement hostReplacement = new HostReplacement();
    /**
     * Last content accepted by setHostReplacementContent. While it is non-null, MSG_RELOCATE_IP
     * refuses to relocate, and a repeat of an equal string is ignored.
     */
    public String receivedHostReplacementContent;
    /**
     * -1 stands for "no connected network". initNetworkState sets networkState to only CONNECTED
     * or DISCONNECTED.
     */
    public int networkSubtype = -1;
    public NetworkInfo.State networkState = NetworkInfo.State.DISCONNECTED;

    /**
     * Takes a snapshot of the active network. A connected active network gives CONNECTED and its
     * subtype. No network, a network that is not connected, or no ConnectivityManager all give -1
     * and DISCONNECTED. onCreate calls it, and so does every CONNECTIVITY_ACTION, so the receiver
     * can compare the old snapshot with the new one.
     */
    public void initNetworkState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if ((networkInfo != null) && (networkInfo.isConnected())) {
                networkState = NetworkInfo.State.CONNECTED;
                networkSubtype = networkInfo.getSubtype();
            } else {
                networkSubtype = -1;
                networkState = NetworkInfo.State.DISCONNECTED;
            }
        } else {
            networkSubtype = -1;
            networkState = NetworkInfo.State.DISCONNECTED;
        }
        LogUtil2.info(LOG_TAG, "initNetworkState, type " + networkSubtype + " state " + networkState);
    }

    /**
     * Non-static inner receiver that reads and writes the outer service's network fields.
     * onReceive runs on the main thread, so connection work is mostly posted to serviceHandler
     * rather than done here.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        public static final String TAG = LOG_TAG + "$ConnectivityReceiver";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            LogUtil2.debug(TAG, "ConnectivityReceiver.onReceive: " + action +
                    ", isInitialStickyBroadcast:" + isInitialStickyBroadcast());

            // A null action is mapped to the empty string, because a string switch on null throws.
            // The empty string then falls to default.
            switch (action == null ? "" : action) {
                // Compares the old snapshot with the new one. Any DISCONNECTED result queues
                // MSG_NETWORK_CHANGED. A changed subtype while connected only notifies callbacks.
                // The same subtype, connected before and after, sends a keep-alive at once. The
                // same subtype going from disconnected to connected notifies callbacks. For
                // example, oldType 13 CONNECTED followed by 13 CONNECTED takes the keep-alive
                // path.
                case ConnectivityManager.CONNECTIVITY_ACTION: {
                    int oldType = networkSubtype;
                    NetworkInfo.State oldState = networkState;
                    initNetworkState();
                    final NetworkInfo.State newState = networkState;
                    if (newState == NetworkInfo.State.DISCONNECTED) {
                        LogUtil2.debug(TAG, "ConnectivityReceiver.onReceive: DISCONNECTED");
                        // arg1 of 1 is handed unchanged to elverenMgr.networkChanged; every sender
                        // in this class uses 1.
                        Message msg = serviceHandler.obtainMessage(MSG_NETWORK_CHANGED, 1, 0);
                        serviceHandler.sendMessage(msg);
                    } else if (oldType != networkSubtype) {
                        if (newState == NetworkInfo.State.CONNECTED) {
                            LogUtil2.debug(TAG, "ConnectivityReceiver.onReceive: CONNECTED");
                            // On registration, the system replays the last sticky connectivity
                            // broadcast, which only repeats the state onCreate already read, so it
                            // is not reported to callbacks as a network event.
                            if (!isInitialStickyBroadcast()) {
                                notifyCallbacksError();
                            }
                            break;
                        }
                        LogUtil2.debug(TAG, "ConnectivityReceiver.onReceive: DISCONNECTED");
                        Message msg = serviceHandler.obtainMessage(MSG_NETWORK_CHANGED, 1, 0);
                        serviceHandler.sendMessage(msg);
                    } else if (oldState == NetworkInfo.State.CONNECTED){
                        if (newState == NetworkInfo.State.CONNECTED) {
                            LogUtil2.debug(TAG, "ConnectivityReceiver.onReceive: SendHeartbeatNow");
                            // Called directly on the receiver's thread, not through
                            // serviceHandler, so it can run at the same time as handler-thread
                            // work on elverenMgr.
                            elverenMgr.sendKeepAlive();
                        } else {
                            LogUtil2.debug(TAG, "ConnectivityReceiver.onReceive: DISCONNECTED");
                            Message msg = serviceHandler.obtainMessage(MSG_NETWORK_CHANGED, 1, 0);
                            serviceHandler.sendMessage(msg);
                        }
                    } else {
                        if (newState == NetworkInfo.State.CONNECTED) {
                            LogUtil2.debug(TAG, "ConnectivityReceiver.onReceive: CONNECTED");
                            notifyCallbacksError();
                        } else {
                            LogUtil2.debug(TAG, "ConnectivityReceiver.onReceive: DISCONNECTED");
                            Message msg = serviceHandler.obtainMessage(MSG_NETWORK_CHANGED, 1, 0);
                            serviceHandler.sendMessage(msg);
                        }
                    }
                    break;
                }
                // VPN actions are always treated as a network change: they queue
                // MSG_NETWORK_CHANGED and notify callbacks, whatever the current network snapshot
                // is.
                case ACTION_VPN_START:
                case ACTION_VPN_CONNECTIVITY:
                case ACTION_VPN_STOP: {
                    Message msg = serviceHandler.obtainMessage(MSG_NETWORK_CHANGED, 1, 0);
                    serviceHandler.sendMessage(msg);

                    notifyCallbacksError();
                    break;
                }
                case ACTION_FORCE_SEND_TIMEOUT: {
                    // A missing "timeout" extra reads as 0, so a broadcast without it clears the
                    // flag rather than leaving it as it was.
                    boolean force = intent.getIntExtra("timeout", 0) != 0;
                    elverenMgr.forceTimeout = (force);
                    break;
                }
                case ACTION_FORCE_SEND_FAIL: {
                    // Simulates a send failure by queuing an ordinary logout on the handler.
                    Message msg = serviceHandler.obtainMessage(MSG_LOGOUT);
                    serviceHandler.sendMessage(msg);
                    break;
                }
                case ACTION_FORCE_HEARTBEAT_TIMEOUT: {
                    boolean force = intent.getIntExtra("timeout", 0) != 0;
                    // Uses the same extra rule as above: non-zero sets ack and zero or absent
                    // clears it.
                    elverenSession.ack = (force);
                    break;
                }
                case ACTION_DEBUG_DUMP_SERVICE: {
                    // Queues MSG_RESET_CONNECTION, which handleMessage maps to elverenMgr.idle().
                    Message msg = serviceHandler.obtainMessage(MSG_RESET_CONNECTION);
                    serviceHandler.sendMessage(msg);
                    break;
                }
                // Registered in the debug filter but has no action of its own.
                case ACTION_REPORT_SERVICE_NET_DATA:
                default:
                    break;
            }
        }

        /**
         * Sends the same fixed error event to each registered callback. An exception from one
         * callback is caught and printed so the rest still get the event.
         */
        public final void notifyCallbacksError() {
            // 通知上层回调网络事件错误
            int n = mCallbacks.size();
            for (int i = 0; i < n; i++) {
                try {
                    mCallbacks.get(i).notifyEventError(1000008L, 0, null, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
            }
        }
    }

    /**
     * Set while onCallbackDied runs. A call that finds it already set returns at once and does not
     * count a crash. Every exit path resets it.
     */
    public final AtomicBoolean callbackDiedHandling = new AtomicBoolean(false);

    public synchronized void onCallbackDied(CoreCallbacks callback) {
        if (callbackDiedHandling.getAndSet(true)) {
            return;
        }

        // The crash counter is kept in CrashStore and restarts at 1 when the last crash was more
        // than an hour ago by elapsedRealtime. Otherwise it grows by one. For example, crashes 10
        // and 20 minutes apart give counts 1 and 2.
        int crashCount = CrashStore.getCrashCount();
        long crashTime = CrashStore.getCrashTime();
        long now = SystemClock.elapsedRealtime();
        if (now - crashTime > AlarmManager.INTERVAL_HOUR) {
            crashCount = 1;
        } else {
            ++crashCount;
        }
        CrashStore.setCrashCount(crashCount);
        CrashStore.setCrashTime(now);

        // A null callback restarts the app side at once with no alarm, and does not use the delay
        // computed from the counter.
        if (callback == null) {
            LogUtil2.errorWithThrowable(LOG_TAG, "onCallbackDied, restart local", null);
            startLocal(this);
            callbackDiedHandling.set(false);
            return;
        }

        // The delay in seconds grows by 5 per recent crash and is capped at one hour. For example,
        // a count of 3 gives 15 s, and a count of 720 or more gives 3600 s.
        int delay = Math.min(5 * crashCount, 3600);
        Intent it = new Intent(ACTION_RELOGIN);
        it.setPackage(getPackageName());
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent. am.set then
        // replaces any alarm still pending, so only the latest delay fires. ELAPSED_REALTIME does
        // not wake the device, so the broadcast waits until the device is awake.
        PendingIntent pi = PendingIntent.getBroadcast(this, 1, it,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay * DateUtils.SECOND_IN_MILLIS, pi);
        LogUtil2.errorWithThrowable(LOG_TAG, "onCallbackDied, delay " +  delay + " s to restart local", null);

        callbackDiedHandling.set(false);
    }

    /**
     * Holds the service only weakly, so queued messages do not keep a destroyed service reachable.
     * Once the service has been collected, messages are dropped silently.
     */
    public static class ServiceHandler extends Handler {
        public final WeakReference<CoreService> serviceRef;

        public ServiceHandler(Looper looper, CoreService coreService) {
            super(looper);
            serviceRef = new WeakReference<>(coreService);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            CoreService service = serviceRef.get();
            if (service == null) {
                return;
            }
            service.handleMessage(msg);
        }
    }

    /**
     * Does no check of its own and always delegates to startCoreService.
     */
    public static void startCoreServiceIfNeed(Context context) {
        LogUtil2.debug(LOG_TAG, "start Core Service if need");
        startCoreService(context);
    }

    /**
     * startService can throw SecurityException, or IllegalStateException when a background start
     * is refused on newer Android versions. Both are logged and swallowed, so callers cannot tell
     * whether the start succeeded.
     */
    public static void startCoreService(Context context) {
        LogUtil2.debug(LOG_TAG, "start Core Service with context");
        Intent intent = new Intent(context, CoreService.class);
        try {
            context.startService(intent);
        } catch (SecurityException e) {
            LogUtil2.warnWithThrowable(LOG_TAG, "CoreOpt::startService Exception", e);
        } catch (IllegalStateException e) {
            LogUtil2.errorWithThrowable(LOG_TAG, "CoreOpt::startService Exception", e);
        }
    }

    public static void stopCoreService(Context context) {
        LogUtil2.info(LOG_TAG, "stop Core Service");
        Intent intent = new Intent(context, CoreService.class);
        context.stopService(intent);
    }

    /**
     * Sent after MSG_INIT finishes and when a callback dies without a reference.
     */
    public static void startLocal(Context context) {
        LogUtil2.debug(LOG_TAG, "CoreOpt::Core Service start hi");
        Intent it = new Intent(ACTION_RELOGIN);
        it.setPackage(context.getPackageName());
        context.sendBroadcast(it);
    }

    @Override
    public void onCreate() {
        LogUtil2.init(false, this);
        LogUtil2.debug(LOG_TAG, "CoreOpt::CoreService::onCreate()");
        GlobalPreference.init(this);
        GlobalPreference.init(this);
        // The session must exist before MSG_INIT runs, because init receives elverenSession.
        elverenSession = BaseKeepAliveManager.create(getApplicationContext(), elverenMgr);

        // 使用一个新的线程处理服务消息
        HandlerThread thread = new HandlerThread("CoreService", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        Looper serviceLooper = thread.getLooper();
        // The handler is built before the receivers are registered, because onReceive posts to
        // serviceHandler at once. MSG_INIT is queued first, so it runs ahead of any network
        // message in the same queue.
        serviceHandler = new ServiceHandler(serviceLooper, this);
        Message msg = serviceHandler.obtainMessage();
        msg.what = MSG_INIT;
        serviceHandler.sendMessage(msg);

        // Reads the baseline before registering, so the first connectivity broadcast compares
        // against real values rather than the field defaults.
        initNetworkState();
        registerConnectivityReceiver();

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil2.debug(LOG_TAG, "CoreOpt::CoreService::onStartCommand()");
        // START_STICKY asks the system to recreate the service after it is killed. The start
        // intent carries nothing this service reads.
        return Service.START_STICKY;
    }

    @Override
    public void onRebind(Intent intent) {
        LogUtil2.debug(LOG_TAG, "CoreService::onRebind()");
        serviceBindCount++;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil2.debug(LOG_TAG, "CoreService::onUnbind()");
        serviceBindCount--;
        // Returning false means a later bind calls onBind again, which does the counting, rather
        // than calling onRebind.
        return false;
    }

    @Override
    public void onDestroy() {
        LogUtil2.debug(LOG_TAG, "CoreOpt::CoreService::onDestroy()");
        elverenSession.stopKeepAlive();

        this.unregisterReceiver(connectivityReceiver);
        this.unregisterReceiver(debugActionReceiver);
        Message msg = serviceHandler.obtainMessage();
        msg.what = MSG_DESTROY;
        serviceHandler.sendMessage(msg);
        try {
            mCallbacks.clear();
        } catch (Exception e) {
        }

        Process.killProcess(Process.myPid());
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil2.debug(LOG_TAG, "CoreService::onBind()");
        serviceBindCount++;
        // Every client gets the same CoreBinder. Its methods are plain Java with no transaction
        // codes, so a client uses it by casting the IBinder, which works only within this process.
        return binder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogUtil2.debug(LOG_TAG, "onTaskRemoved");
        // When the app's task is swept away, a one-shot alarm restarts this service 15 seconds
        // later. The alarm uses ELAPSED_REALTIME, so it does not wake the device.
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        try {
            alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + TimeUnit.SECONDS.toMillis(15), restartServicePendingIntent);
        } catch (Exception e) {
            LogUtil2.errorWithThrowable(LOG_TAG, "onTaskRemoved", e);
        }

        // Pauses 100 ms before returning, only while some client is still bound.
        if (serviceBindCount > 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses two filters and two receiver instances. Connectivity and VPN actions come from the
     * system or other apps, so that receiver is exported on API 33 and later, while the debug
     * receiver is not exported. Before API 33, connectivityReceiver is registered without flags.
     */
    public final void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(ACTION_VPN_START);
        filter.addAction(ACTION_VPN_STOP);
        filter.addAction(ACTION_VPN_CONNECTIVITY);
        IntentFilter debugFilter = new IntentFilter();
        debugFilter.addAction(ACTION_REPORT_SERVICE_NET_DATA);
        debugFilter.addAction(ACTION_DEBUG_DUMP_SERVICE);
        debugFilter.addAction(ACTION_FORCE_HEARTBEAT_TIMEOUT);
        debugFilter.addAction(ACTION_FORCE_SEND_FAIL);
        debugFilter.addAction(ACTION_FORCE_SEND_TIMEOUT);
        connectivityReceiver = new ConnectivityReceiver();
        debugActionReceiver = new ConnectivityReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectivityReceiver, filter, Context.RECEIVER_EXPORTED);
            registerReceiver(debugActionReceiver, debugFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(connectivityReceiver, filter);
            // No RECEIVER_NOT_EXPORTED before Android 13: this app's signature permission keeps the
            // debug actions to senders of this app, as the flag does from 13 on.
            registerReceiver(debugActionReceiver, debugFilter,
                    getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Runs on the HandlerThread for every queued message. logId is 0 when the sender attached no
     * bundle, which matches the binder methods that skip the bundle for a logId of 0.
     */
    public void handleMessage(@NonNull Message msg) {
        final int what = msg.what;
        final Bundle data = msg.getData();
        long logId = 0;
        if (data != null) {
            logId = data.getLong("logId");
        }

        LogUtil2.debug(LOG_TAG, "CoreOpt::CoreService::ServiceHandler: " + what + "|" + logId);
        switch (what) {
            case MSG_INIT:{
                LogUtil2.debug(LOG_TAG, "CoreOpt::CoreService::start init elveren.");
                // elverenReady is false during init so that the direct binder getters refuse
                // instead of racing it. After init, the relogin broadcast prompts the app side to
                // log in.
                elverenReady = false;
                elverenMgr.init(this, elverenSession, hostReplacement);
                elverenReady = true;
                LogUtil2.debug(LOG_TAG, "CoreOpt::CoreService::end init elveren.");
                startLocal(this);
                break;
            }
            case MSG_LOGIN: {
                // obj has one of two shapes: a three-slot Object[] from login (copied info, ext
                // command, null), or a bare LocalLoginInfo from loginWithVerifyCode. handleConfig
                // receives either one unchanged.
                elverenMgr.handleConfig(msg.obj);
                break;
            }
            case MSG_LOGOUT: {
                elverenMgr.logout();
                break;
            }
            case MSG_CANCEL: {
                elverenMgr.cancelLogin();
                break;
            }
            case MSG_SEND_WITH_TYPE: {
                // arg1 carries the message type given to sendWithType.
                elverenMgr.sendMessage((String) msg.obj, msg.arg1, logId);
                break;
            }
            case MSG_LOGIN_PUBLIC_ACCOUNT: {
                elverenMgr.onEvent((String) msg.obj, logId);
                break;
            }
            case MSG_SEND_HEARTBEAT: {
                // The string from sendHeartbeatNow goes to the session's onNetworkSwitch, not to
                // elverenMgr.
                elverenSession.onNetworkSwitch((String) msg.obj);
                break;
            }
            case MSG_SEND_BATCH: {
                // Unchecked cast of the list that sendBatch stored in obj. The list is the
                // caller's own reference.
                elverenMgr.postBatchMessages((List<String>) msg.obj, logId);
                break;
            }
            case MSG_DESTROY: {
                elverenReady = false;
                elverenMgr.releaseSession();
                break;
            }
            case MSG_REINIT_ELVEREN: {
                // The teardown-then-init order rebuilds the manager with hostReplacement, which
                // setHostReplacementContent updated before queuing this message.
                LogUtil2.debug(LOG_TAG, "CoreOpt::CoreService::start re-initElveRen");
                elverenReady = false;
                elverenMgr.releaseSession();
                elverenMgr.init(this, elverenSession, hostReplacement);
                elverenReady = true;
                LogUtil2.debug(LOG_TAG, "CoreOpt::CoreService::end re-initElveRen");
                break;
            }
            case MSG_RESET_CONNECTION: {
                elverenMgr.idle();
                break;
            }
            case MSG_LOCAL_HIDNS_ENDPOINT: {
                elverenMgr.evaluateHiDns((LocalHiDnsEndpoint) msg.obj);
                break;
            }
            case MSG_STOP_ELVEREN: {
                // MSG_STOP_ELVEREN dispatches to updateDynamicConfig.
                elverenMgr.updateDynamicConfig();
                break;
            }
            case MSG_NETWORK_CHANGED: {
                // arg1 is always 1 from ConnectivityReceiver.
                LogUtil2.debug(LOG_TAG, "CoreOpt::CoreService::networkChanged" + msg.arg1);
                elverenMgr.networkChanged(msg.arg1);
                break;
            }
            case MSG_APPLY_CONFIG: {
                elverenMgr.setStaticConfig(msg.obj);
                break;
            }
            case MSG_RELOCATE_IP: {
                // Three checks refuse to relocate, in order: debug config enabled, host
                // replacement content already received, or an empty cfg. The binder's relocateIp
                // has already returned 0 by then, so the caller never sees a refusal.
                if (DebugConfig.isEnabled()) {
                    LogUtil2.error(LOG_TAG, "CoreOpt::relocateIp is failed sinceOf isExternalDebugConfig");
                    break;
                }

                if (receivedHostReplacementContent != null) {
                    LogUtil2.error(LOG_TAG, "CoreOpt::relocateIp is failed sinceOf receivedHostReplacementContent is not null.");
                    break;
                }

                if (msg.obj == null || TextUtils.isEmpty((String) msg.obj)) {
                    LogUtil2.error(LOG_TAG, "CoreOpt::relocateIp is failed sinceOf cfg is null.");
                    break;
                }
                elverenMgr.relocateIp((String) msg.obj);
                LogUtil2.debug(LOG_TAG, "CoreOpt::relocateIp result:" + 0L);
                break;
            }
            default:
                break;
        }
    }

    /**
     * server callback
     */
    public final CopyOnWriteArrayList<CoreCallbacks> mCallbacks = new CopyOnWriteArrayList<>();

    public final CoreBinder binder = new CoreBinder();

    public class CoreBinder extends Binder {
        /**
         * Null is ignored, and duplicates are not checked. A callback registered twice is notified
         * twice, and one unregister removes one entry.
         */
        public void registerCallback(CoreCallbacks callback) {
            if (callback != null) {
                LogUtil2.debug(LOG_TAG, "CoreOpt::registerCallback");
                mCallbacks.add(callback);
            }
        }

        public void unregisterCallback(CoreCallbacks callback) {
            LogUtil2.debug(LOG_TAG, "CoreOpt::unregisterCallback");
            mCallbacks.remove(callback);
        }

        /**
         * Returns 0 until init finishes. Send methods treat a logId of 0 as "no log id".
         */
        public long getNextLogId() {
            if (!elverenReady) {
                LogUtil2.error(LOG_TAG, "CoreOpt::getNextLogId init not ready.");
                return 0;
            }
            return elverenMgr.nextLogId();
        }

        /**
         * true only means the batch was queued; false means there was no handler yet. The list is
         * passed by reference, so changes the caller makes before the handler runs are visible to
         * it.
         */
        public boolean sendBatch(List<String> msgs, long logId) {
            Handler handler = serviceHandler;
            if (handler == null) {
                LogUtil2.error(LOG_TAG, "CoreOpt::sendBatch mServiceHandler is null.");
                return false;
            }
            final Message msg = handler.obtainMessage();
            msg.what = MSG_SEND_BATCH;
            msg.obj = msgs;
            if (logId != 0) {
                Bundle bundle;
                // 日志信息，log id
                bundle = new Bundle();
                bundle.putLong("logId", logId);
                msg.setData(bundle);
            }
            serviceHandler.sendMessage(msg);
            return true;
        }

        public void loginPublicAccount(String itemId, long logId) {
            Handler handler = serviceHandler;
            if (handler == null) {
                LogUtil2.error(LOG_TAG, "CoreOpt::login2PublicAccount mServiceHandler is null.");
                return;
            }
            final Message msg = handler.obtainMessage();
            msg.what = MSG_LOGIN_PUBLIC_ACCOUNT;
            msg.obj = itemId;
            if (logId != 0) {
                Bundle bundle;
                // 日志信息，log id
                bundle = new Bundle();
                bundle.putLong("logId", logId);
                msg.setData(bundle);
            }
            serviceHandler.sendMessage(msg);
        }

        /**
         * Copies loginInfo by writing it to a Parcel, rewinding, and reading a new LocalLoginInfo
         * back. The queued message therefore holds its own copy, not the caller's object. The
         * third array slot stays null.
         */
        public void login(LocalLoginInfo loginInfo, String quickLoginExtCmd) {

            Handler handler = serviceHandler;
            if (handler == null) {
                LogUtil2.error(LOG_TAG, "CoreOpt::login mServiceHandler is null.");
                return;
            }
            final Message msg = handler.obtainMessage();
            msg.what = MSG_LOGIN;

            Parcel p = Parcel.obtain();
            loginInfo.writeToParcel(p, 0);
            p.setDataPosition(0);
            Object []objects = new Object[3];
            objects[0] = new LocalLoginInfo(p);
            p.setDataPosition(0);
            p.recycle();
            objects[1] = quickLoginExtCmd;
            msg.obj = objects;
            serviceHandler.sendMessage(msg);
        }

        /**
         * Makes the same Parcel copy as login, but obj is the LocalLoginInfo itself rather than an
         * array.
         */
        public void loginWithVerifyCode(LocalLoginInfo loginInfo) {
            Handler handler = serviceHandler;
            if (handler == null) {
                LogUtil2.error(LOG_TAG, "CoreOpt::loginWithVerifyCode mServiceHandler is null.");
                return;
            }
            final Message msg = handler.obtainMessage();
            msg.what = MSG_LOGIN;

            Parcel p = Parcel.obtain();
            loginInfo.writeToParcel(p, 0);
            p.setDataPosition(0);
            msg.obj = new LocalLoginInfo(p);
            p.recycle();
            serviceHandler.sendMessage(msg);
        }

        public void logout() {
            Handler handler = serviceHandler;
            if (handler == null) {
                LogUtil2.error(LOG_TAG, "CoreOpt::logout mServiceHandler is null.");
                return;
            }
            final Message msg = handler.obtainMessage();
            msg.what = MSG_LOGOUT;
            serviceHandler.sendMessage(msg);
        }

        /**
         * Queued as MSG_APPLY_CONFIG, which passes the string to elverenMgr.setStaticConfig.
         */
        public void updateConfig(String configs) {
            Handler handler = serviceHandler;
            if (handler == null) {
                LogUtil2.error(LOG_TAG, "CoreOpt::login mServiceHandler is null.");
                return;
            }
            final Message msg = handler.obtainMessage();
            msg.what = MSG_APPLY_CONFIG;
            msg.obj = configs;
            serviceHandler.sendMessage(msg);
        }

        /**
         * Runs on the caller's thread, not the handler. The command is dropped with a log entry if
         * init has not finished.
         */
        public void setQuickLoginExtCmd(String quickLoginExtCmd) {
            if (!elverenReady) {
                LogUtil2.error(LOG_TAG, "CoreOpt::setQuickLoginExtCmd init not ready.");
                return;
            }
            elverenMgr.setQuickLoginExtCmd(quickLoginExtCmd);
        }

        /**
         * Returns -1 when there is no handler, and 0 as soon as the request is queued. The checks
         * in handleMessage may still refuse it afterwards.
         */
        public long relocateIp(String cfg) {
            LogUtil2.debug(LOG_TAG, "CoreOpt::relocateIp");
            Handler handler = serviceHandler;
            if (handler == null) {
                LogUtil2.error(LOG_TAG, "CoreOpt::relocateIp mServiceHandler is null.");
                return -1L;
            }
            final Message msg = handler.obtainMessage(MSG_RELOCATE_IP);
            msg.obj = cfg;
            serviceHandler.sendMessage(msg);
            return 0;
        }

        /**
         * delayTime is in milliseconds: 3000 queues the send to run about 3 s later, and 0 or a
         * negative value queues it at once. Returns -1 without a handler and 0 once queued.
         */
        public int sendWithType(String msg, int type, long logId, long delayTime) {
            Handler handler = serviceHandler;
            if (handler == null) {
                LogUtil2.error(LOG_TAG, "CoreOpt::sendWithType mServiceHandler is null.");
                return -1;
            }
            final Message message = handler.obtainMessage();
            message.what = MSG_SEND_WITH_TYPE;
            message.obj = msg;
            message.arg1 = type;
            if (logId != 0) {
                Bundle bundle;
                // 日志信息，log id
                bundle = new Bundle();
                bundle.putLong("logId", logId);
                message.setData(bundle);
            }
            if (delayTime > 0) {
                serviceHandler.sendMessageDelayed(message, delayTime);
            } else {
                serviceHandler.sendMessage(message);
            }
            return 0;
        }

        /**
         * Queued as MSG_SEND_HEARTBEAT, which hands httpDns to elverenSession.onNetworkSwitch.
         */
        public void sendHeartbeatNow(String httpDns) {
            LogUtil2.debug(LOG_TAG, "CoreOpt::SendHeartbeatNow");
            Handler handler = serviceHandler;
            if (handler == null) {
                LogUtil2.error(LOG_TAG, "CoreOpt::SendHeartbeatNow mServiceHandler is null.");
                return;
            }
            final Message msg = handler.obtainMessage();
            msg.what = MSG_SEND_HEARTBEAT;
            msg.obj = httpDns;
            serviceHandler.sendMessage(msg);
        }

        /**
         * Sending an equal string twice makes the second call a no-op. Otherwise the new content
         * is stored and applied to hostReplacement on the caller's thread, and then a full reinit
         * is queued. A null content is always applied, because the equality check needs a stored
         * non-null value.
         */
        public void setHostReplacementContent(String hostReplacementContent) {
            if (receivedHostReplacementContent != null && receivedHostReplacementContent.equals(hostReplacementContent)) {
                LogUtil2.info(LOG_TAG, "CoreOpt::sendHostReplacementContent is redundant.");
                return;
            }

            LogUtil2.warn(LOG_TAG, "CoreOpt::sendHostReplacementContent: " + hostReplacementContent);
            receivedHostReplacementContent = hostReplacementContent;
            hostReplacement.updateConfig(hostReplacementContent);
            final Message message = serviceHandler.obtainMessage();
            message.what = MSG_REINIT_ELVEREN;
            serviceHandler.sendMessage(message);
        }

        public void cancel() {
            Handler handler = serviceHandler;
            if (handler == null) {
                LogUtil2.error(LOG_TAG, "CoreOpt::cancel mServiceHandler is null.");
                return;
            }
            final Message msg = handler.obtainMessage();
            msg.what = MSG_CANCEL;
            serviceHandler.sendMessage(msg);
        }

        /**
         * Reads the sequence straight from the manager on the caller's thread, and returns 0
         * before init has finished.
         */
        public int getSeq() {
            if (!elverenReady) {
                LogUtil2.error(LOG_TAG, "CoreOpt::getSeq init not ready.");
                return 0;
            }
            return elverenMgr.getSeq();

        }

        /**
         * Returns 0 before init; after that, returns whatever cryptData returns, called on the
         * caller's thread.
         */
        public int encryptData(byte[] src, byte[] idkey, int stype, int ekntype) {
            if (!elverenReady) {
                LogUtil2.error(LOG_TAG, "CoreOpt::encryptData init not ready.");
                return 0;
            }
            return elverenMgr.cryptData(src, idkey, stype, ekntype);

        }

        /**
         * Same readiness rule as encryptData, calling genSign directly.
         */
        public int genHiSign(byte[] url, byte[] method, byte[] appinfo, byte[] data) {
            if (!elverenReady) {
                LogUtil2.error(LOG_TAG, "CoreOpt::genHiSign init not ready.");
                return 0;
            }
            return elverenMgr.genSign(url, method, appinfo, data);
        }

        /**
         * Queued as MSG_STOP_ELVEREN, which handleMessage maps to updateDynamicConfig.
         */
        public void stopElveren() {
            Handler handler = serviceHandler;
            if (handler == null) {
                LogUtil2.error(LOG_TAG, "CoreOpt::login mServiceHandler is null.");
                return;
            }
            final Message msg = handler.obtainMessage();
            msg.what = MSG_STOP_ELVEREN;
            serviceHandler.sendMessage(msg);
        }

        /**
         * Makes the same Parcel round trip as login, so the handler evaluates a private copy of
         * the endpoint. Returns -1 without a handler and 0 once queued.
         */
        public int postLocalHiDnsEndpoint(LocalHiDnsEndpoint endpoint) {
            Handler handler = serviceHandler;
            if (handler == null) {
                LogUtil2.error(LOG_TAG, "CoreOpt::localHiDnsEndpoint mServiceHandler is null.");
                return -1;
            }
            final Message msg = handler.obtainMessage(MSG_LOCAL_HIDNS_ENDPOINT);
            Parcel p = Parcel.obtain();
            endpoint.writeToParcel(p, 0);
            p.setDataPosition(0);
            msg.obj = new LocalHiDnsEndpoint(p);
            p.recycle();
            serviceHandler.sendMessage(msg);
            return 0;
        }

        /**
         * null means init has not finished; otherwise the manager's statistics string is read on
         * the caller's thread.
         */
        public String getConnectionStat() {
            if (!elverenReady) {
                LogUtil2.error(LOG_TAG, "CoreOpt::getConnectionStat init not ready.");
                return null;
            }
            return elverenMgr.getConnectionStat();
        }
    }
}
