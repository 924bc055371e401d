/*
 * Routes messages from this process to a Service through a Messenger, with one manager per service
 * class kept in INSTANCES and created by getInstance. sendMessage forwards directly when a
 * Messenger exists and the service appears in the running list; otherwise it queues the message in
 * pendingMessages and binds. serviceConnection stores the Messenger on connect, reports login info
 * and drains the queue; on disconnect it clears the Messenger so the next send binds again.
 * isMainProcess and isCurrentProcess compare the current process name with the package name, or
 * with the package name plus a suffix.
 */
package com.baidu.hi.activities;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.logic.SqliteCipherLogic;
import com.baidu.hi.services.LogReporterService;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.ReportManager;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import account2.AccountManager2;

/**
 * ProcessManager 管理与其他进程中Service的消息通信
 */
public class ProcessManager {
    public static final String TAG = "ProcessManager";
    public static String currentProcessName;
    public final Class<? extends Service> serviceClass;
    /**
     * Messages waiting for a connection, as (what, bundle) pairs in send order; a Vector, so each
     * single add or remove is synchronized.
     */
    public final List<Pair<Integer, Bundle>> pendingMessages;
    /**
     * One manager per service class; the concurrent map lets getInstance read without holding the
     * lock.
     */
    public static final Map<Class<? extends Service>, ProcessManager> INSTANCES =
            new ConcurrentHashMap<>();
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; sendMessage treats
     * null as not connected.
     */
    public Messenger serviceMessenger;

    public static boolean isMainProcess() {
        Context context = HiApplication.getInstance();
        // True only when the process name equals the bare package name; a null application
        // instance gives false.
        return context != null && context.getPackageName().equals(Utils.getProcessName(context));
    }

    public static boolean isCurrentProcess(@NonNull final Context context,
                                           @NonNull final String... processNames) {
        // Each entry is a suffix appended to the package name, so with package p and suffix ":x"
        // only a process named p:x matches; passing no names gives false.
        boolean isCurrentProcess = false;
        // 遍历查看当前进程名是否匹配某条进程名
        for (String processName : processNames) {
            //目标进程名
            String targetProcessName = context.getPackageName() + processName;
            if (targetProcessName.equals(Utils.getProcessName(context))) {
                isCurrentProcess = true;
                break;
            }
        }

        return isCurrentProcess;
    }

    public ProcessManager(final Class<? extends Service> serviceClass) {
        this.serviceClass = serviceClass;
        this.pendingMessages = new Vector<>();
    }

    public static ProcessManager getInstance(@NonNull final Class<? extends Service> serviceClass) {
        ProcessManager manager = INSTANCES.get(serviceClass);
        // Double-checked lookup: the unlocked read serves the common case, and the second read
        // under the class lock stops two threads from each creating a manager for the same class.
        if (manager == null) {
            synchronized (ProcessManager.class) {
                manager = INSTANCES.get(serviceClass);
                if (manager == null) {
                    manager = new ProcessManager(serviceClass);
                    INSTANCES.put(serviceClass, manager);
                }
            }
        }

        return manager;
    }

    /**
     * The parameter hides the serviceClass field; sendMessage passes that field in.
     */
    public final boolean isServiceRunning(final Class<? extends Service> serviceClass) {
        final ActivityManager manager =
                (ActivityManager) HiApplication.context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }

        final List<ActivityManager.RunningServiceInfo> serviceList =
                manager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null) {
            return false;
        }

        // getCanonicalName is null for anonymous and local classes, which are then reported as not
        // running.
        final String serviceClassName = serviceClass.getCanonicalName();
        if (serviceClassName == null) {
            return false;
        }

        boolean isRunning = false;

        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            if (serviceClassName.equals(serviceInfo.service.getClassName())) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }

    public void resendPendingMessages() {
        if (pendingMessages.isEmpty()) {
            return;
        }

        while (!pendingMessages.isEmpty()) {
            // Takes from the head so messages go out in the order they were queued; a message
            // whose send throws is already removed and is only logged.
            Pair<Integer, Bundle> pendingMessage = pendingMessages.remove(0);
            if (pendingMessage != null) {
                // straight to the messenger just connected: sendMessage queues again while the
                // service is not listed as running, and this loop would never end
                Message msg = Message.obtain(null, pendingMessage.first);
                msg.setData(pendingMessage.second);
                try {
                    serviceMessenger.send(msg);
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
                LogUtil.d(TAG, "resendMsg:" + pendingMessages.size()
                        + ", what=" + pendingMessage.first);
            }
        }
    }

    /**
     * 向指定的Service发送消息，未连接时先缓存消息并绑定服务
     *
     * @param what   消息类型
     * @param bundle 消息内容
     */
    public synchronized void sendMessage(final int what, @Nullable final Bundle bundle) {
        try {
            // Whenever there is no messenger or the service is missing from the running list, the
            // message is queued and bindService is called again. Delivery then happens in
            // onServiceConnected, or right away when a connection already exists.
            if (serviceMessenger == null || !isServiceRunning(serviceClass)) {
                LogUtil.d(TAG, "sendMsg & connecting");
                // onServiceConnected waits for this object's lock, so it drains the queue only
                // after this call returns and always sees this message.
                pendingMessages.add(Pair.create(what, bundle));
                final Intent service =
                        new Intent(HiApplication.context, serviceClass);
                // Only LogReporterService gets the user id, the database key and the message
                // bundle as extras on the bind intent.
                if (serviceClass == LogReporterService.class) {
                    service.putExtra("KEY_USER_IMID",
                            AccountManager2.getInstance().getUserIdValue());
                    service.putExtra("KEY_DATABASE_ENCRYPTED",
                            SqliteCipherLogic.getUserDBEncryptedKey());
                    if (bundle != null) {
                        service.putExtras(bundle);
                    }
                }

                HiApplication.context.bindService(service, serviceConnection, Service.BIND_AUTO_CREATE);
                // Reached when a Messenger exists but the service is missing from the running
                // list: the whole queue, including the message just added, goes out through the
                // existing Messenger right away.
                if (serviceMessenger != null) {
                    resendPendingMessages();
                }
            } else {
                //消息转发
                Message msg = Message.obtain(null, what);
                msg.setData(bundle);
                try {
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            LogUtil.d(TAG, "onServiceConnected:" + name);
            // Uses the same lock as sendMessage, so queuing and draining cannot interleave; the
            // Messenger is set first because resendPendingMessages sends through it.
            synchronized (ProcessManager.this) {
                serviceMessenger = new Messenger(service);
                ReportManager.getInstance().reportLoginInfo();
                resendPendingMessages();
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Cleared without the lock; any later sendMessage sees null, queues the message and
            // binds again.
            serviceMessenger = null;
            LogUtil.w(TAG, "onServiceDisconnected:" + name);
        }
    };
}
