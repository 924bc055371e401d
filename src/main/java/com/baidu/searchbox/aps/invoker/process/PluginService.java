/*
 * Base bound service shared by the host and megapp services: onBind returns one
 * PluginServiceBinder per service instance, and onCreate sets up the link back to the other side.
 * In the main process, onCreate binds the megapp service when megapp is enabled and not yet bound.
 * In any other process it binds the host service, fires the host's ProcessCallback, and installs
 * the activity lifecycle callbacks once per process.
 */
package com.baidu.searchbox.aps.invoker.process;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.megapp.ma.MAActivity;
import com.baidu.searchbox.aps.base.callback.ProcessCallback;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.plugin.api.PluginInvoker;

/**
 * 插件进程服务
 * 
 */
public class PluginService extends Service {
    private static final String TAG = "PluginService";

    /**
     * 非主进程中Activity的生命周期回调
     */
    private static MAActivity.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Built once per service instance, so every client that binds gets the same binder.
     */
    private final IPluginService.PluginServiceStub mBinder = new PluginServiceBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "onCreate: curProcessName=" + ProcessNameUtil.getProcessName(this));
        }

        if (PluginInvoker.isMainProcess()) {
            // 如果在主进程被拉活，仅仅绑定Megapp进程的Service。
            if (ProcessUtil.isMegappEnabled()) {
                if (!PluginProcessManager.getInstance(this).isMegappBound()) {
                    PluginProcessManager.getInstance(this).bindMegappService(null);
                }
            }
        } else {
            // 绑定host进程的service
            if (!PluginProcessManager.getInstance(this).isHostBound()) {
                PluginProcessManager.getInstance(this).bindHostService(null);
            }
            // Megapp进程onCreate回调，由宿主定义后续处理
            ProcessCallback callback = PluginInvoker.getProcessCallback();
            if (callback != null) {
                callback.onStartHandleExceptionInOtherProcess();
            }

            // Megapp进程初始化
            synchronized (MAActivity.ActivityLifecycleCallbacks.class) {
                // The static field checked under the class lock makes the registration happen once
                // per process, even when several service instances are created.
                if (lifecycleCallbacks == null) {

                    lifecycleCallbacks = new ProcessActivityLifecycleCallbacks(this);
                    MAActivity.setActivityLifecycleCallbacks(lifecycleCallbacks);
                }
            }

        }
    }

    @Override
    public int onStartCommand(Intent intent,
            int flags, int startId) {
        // START_NOT_STICKY: if the process is killed, the system does not recreate this service
        // just to redeliver start requests.
        return Service.START_NOT_STICKY;
    }

}
