/*
 * Process-wide singleton that manages the service link between the main process and the megapp
 * process: the main process binds MegappPluginService, and any other process binds
 * HostPluginService. Callers hand in BindCallback objects that should run once the link is up.
 * Each side has its own bounded queue, drained by executeMegappCallback or
 * executeSearchBoxCallback. A callback added while that side's static bound flag is set runs at
 * once instead of being queued. isBound and getService read the bound flags and the stored
 * IPluginService references. bind and unbind must use the same ServiceConnection objects, which
 * the constructor creates once.
 */
package com.baidu.searchbox.aps.invoker.process;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Process;
import android.util.Log;

import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.plugin.api.PluginInvoker;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 处理进程绑定service
 * 
 */
public final class PluginProcessManager {
    private static final String TAG = "PluginService";
    
    /**
     * Capacity of each callback queue; when it is reached, the add methods drop the oldest entry
     * rather than fail.
     */
    private static final int QUEUE_SIZE = 32;
    
    private ServiceConnection mHostPluginConnection;
    private ServiceConnection mMegappPluginConnection;
    /**
     * Package-private, so other classes in this package can assign them; this class only reads
     * them, and they start null.
     */
    IPluginService mHostService;
    IPluginService mMegappService;
    Context mAppContext;
    
    /**
     * Static, so the bound state is shared per process rather than per instance; it starts false
     * on both sides.
     */
    static boolean sHostBound = false; // 开始时不认为已绑定
    static boolean sMegappBound = false; // 开始时不认为已绑定
    /**
     * Set to true by unbindMegappService just before it unbinds.
     */
    boolean mConfirmKillMegappProcess = false;
    
    private Queue<BindCallback> mHostQueue;
    
    private Queue<BindCallback> mMegappQueue;

    private static PluginProcessManager sInstance;
    
    /**
     * 获取实例
     * 
     * @param context context
     * @return PluginProcessManager
     */
    public static synchronized PluginProcessManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PluginProcessManager(context);
        }
        return sInstance;
    }
    
    private PluginProcessManager(Context context) {
        mHostPluginConnection = new HostServiceConnection(this);
        mMegappPluginConnection = new MegappServiceConnection(this);
        // Keeping the application context stops the singleton from holding an Activity or Service
        // context for the life of the process.
        mAppContext = context.getApplicationContext();
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "process:" + ProcessNameUtil.getProcessName(context));
        }
        // Fixed-capacity LinkedBlockingQueue: add throws IllegalStateException when the queue is
        // full, which is why the add methods poll an entry off first.
        mMegappQueue = new LinkedBlockingQueue<BindCallback>(QUEUE_SIZE);
        mHostQueue = new LinkedBlockingQueue<BindCallback>(QUEUE_SIZE);
    }
    
    /**
     * 启动其他进程服务
     */
    final void bindOtherProcessIfNeed() {
        // UI进程中启动MegappService，拉起megapp进程
        if (PluginInvoker.isMainProcess()) {
            // Starting the megapp service creates it in its own process; its
            // PluginService.onCreate, on the non-main branch, then binds HostPluginService back.
            Intent intent = new Intent(mAppContext, MegappPluginService.class);
            try {
                mAppContext.startService(intent);
            } catch (RuntimeException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
            
        }
        // Megapp进程中启动HostPluginService，拉起主进程
        else {
            Intent intent = new Intent(mAppContext, HostPluginService.class);
            try {
                mAppContext.startService(intent);
            } catch (RuntimeException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Megapp进程主动退出
     */
    final void killMegappProcessIfNeed() {
        // Only a non-main process kills itself; in the main process this method does nothing.
        if (!PluginInvoker.isMainProcess()) {
            if (BaseConfiger.isDebug()) {
                Log.v(TAG, "PluginService killMegappProcessIfNeed killProcess.");
            }
            Process.killProcess(Process.myPid());
        }
    }
    
    /**
     * 添加megapp进程服务绑定回调
     * @param callback 回调
     */
    public synchronized void addMegappCallback(BindCallback callback){
        if(callback != null){
            // Already bound: the callback runs now and is not queued.
            if(sMegappBound){
                // Runs on the caller's thread while this object's lock is held.
                callback.onBound();
                return;
            }
            // Example: with 32 callbacks already waiting, the oldest is polled off and lost so
            // that the 33rd fits.
            if (mMegappQueue.size() >= QUEUE_SIZE) {
                mMegappQueue.poll();
            }
            mMegappQueue.add(callback);
        }
    }
    
    /**
     * 添加搜索进程服务绑定回调
     * @param callback 回调
     */
    public synchronized void addSearchBoxCallback(BindCallback callback){
        if(callback != null){
            // Same rules as addMegappCallback: run now if bound, else queued, oldest dropped
            // at 32.
            if(sHostBound){
                callback.onBound();
                return;
            }
            if (mHostQueue.size() >= QUEUE_SIZE) {
                mHostQueue.poll();
            }
            mHostQueue.add(callback);
        }
    }
    
    /**
     * 绑定搜索进程服务
     * @param callback 回调
     */
    public void bindHostService(BindCallback callback) {
        // Queue first, then bind: if the side is already bound, the callback fires right here, and
        // bindService is still called afterwards.
        addSearchBoxCallback(callback);
        Intent intent = new Intent(mAppContext, HostPluginService.class);
        try {
            // BIND_AUTO_CREATE creates the service if needed; this call does not change the bound
            // flag or the service reference itself.
            mAppContext.bindService(intent, mHostPluginConnection, Context.BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 绑定megapp进程服务
     * @param callback 回调
     */
    public void bindMegappService(BindCallback callback) {
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "bindMegappService");
        }
        addMegappCallback(callback);
        Intent intent = new Intent(mAppContext, MegappPluginService.class);
        try {
            mAppContext.bindService(intent, mMegappPluginConnection, Context.BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 绑定对端进程服务：主进程中绑定megapp进程服务，其他进程中绑定主进程服务
     * @param callback 回调
     */
    public void bindService(BindCallback callback) {
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "bindService");
        }
        if (PluginInvoker.isMainProcess()) {
            bindMegappService(callback);
        } else {
            bindHostService(callback);
        }
    }
    
    /**
     * 执行megapp回调
     */
    public synchronized void executeMegappCallback() {
        // Runs every queued callback in FIFO order on the calling thread while holding the lock,
        // so add calls from other threads wait until draining ends; poll returns null only when
        // the queue is empty.
        while (mMegappQueue.size() > 0) {
            BindCallback callback = mMegappQueue.poll();
            if (callback != null) {
                callback.onBound();
            }
        }
    }
    
    /**
     * 执行搜索进程回调
     */
    public synchronized void executeSearchBoxCallback() {
        while (mHostQueue.size() > 0) {
            BindCallback callback = mHostQueue.poll();
            if (callback != null) {
                callback.onBound();
            }
        }
    }
    
    /**
     * 获取service
     *
     * @return IPluginService
     */
    public IPluginService getHostService() {
        return mHostService;
    }
    
    /**
     * 获取megapp service
     * @return IPluginService
     */
    public IPluginService getMegappService() {
        return mMegappService;
    }
    
    /**
     * 获取service
     * @return IPluginService
     */
    public IPluginService getService() {
        // Returns the peer's service, which is null until something outside this class assigns it.
        if (PluginInvoker.isMainProcess()) {
            return mMegappService;
        } else {
            return mHostService;
        }
    }
    
    /**
     * 获取service
     * @param isMainProcess 当前是否在主进程中
     * @return IPluginService
     */
    public IPluginService getService(boolean isMainProcess) {
        // Same choice as getService(), but the caller supplies the process check instead of
        // PluginInvoker.
        if (isMainProcess) {
            return mMegappService;
        } else {
            return mHostService;
        }
    }
    
    /**
     * 判断服务
     * @return boolean 如果绑定了返回true
     */
    public boolean isBound() {
        if (PluginInvoker.isMainProcess()) {
            return isMegappBound();
        } else {
            return isHostBound();
        }
    }
    
    /**
     * 判断搜索进程是否绑定
     *
     * @return boolean 绑定返回true，反之返回false
     */
    public boolean isHostBound() {
        return sHostBound;
    }
    
    /**
     * 判断megapp进程是否绑定
     * @return boolean 绑定返回true，反之返回false
     */
    public boolean isMegappBound() {
        return sMegappBound;
    }


    /**
     * 解绑主进程服务
     */
    public void unbindHostService() {
        try {
            // Uses the same connection object that was passed to bindService, as unbindService
            // requires; unbinding a connection that is not registered throws
            // IllegalArgumentException, which is caught here.
            mAppContext.unbindService(mHostPluginConnection);
        } catch (RuntimeException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解绑megapp服务
     */
    public void unbindMegappService() {
        // The flag is raised before unbinding and stays set even if unbindService then throws.
        mConfirmKillMegappProcess = true;
        try {
            mAppContext.unbindService(mMegappPluginConnection);
        } catch (RuntimeException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 进程绑定service后回调
     */
    public interface BindCallback {
        
        /**
         * The method called after service bind
         */
        public void onBound();
    }
}
