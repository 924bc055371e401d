/*
 * Starts the web engine once per launcher object and then relays app lifecycle events to it. start
 * checks the Config, copies its values into ZeusEnvironment and WebKitFactory, and registers
 * lifecycle observers on a ZeusLifecycleDispatcher. It then builds a ZeusEngineManager from the
 * retrieved engine list and links kernel-update callbacks to it. Outside renderer processes, part
 * of the setup runs on the calling thread and the slower steps go to a background task. resume,
 * pause and idle reach the observers only after start has set inited, and resume and pause also
 * need the privacy flag confirmed.
 */
package com.baidu.webkit.engine;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;

import com.baidu.webkit.engine.monitor.ZeusEngineInstallMonitor;
import com.baidu.webkit.engine.update.KernelUpdateListener;
import com.baidu.webkit.engine.update.KernelUpdateProxy;
import com.baidu.webkit.internal.ApisInteractWithMario;
import com.baidu.webkit.internal.ConectivityUtils;
import com.baidu.webkit.internal.blink.WebSettingsGlobalBlink;
import com.baidu.webkit.internal.cloudsetting.CloudSettingFetcher;
import com.baidu.webkit.internal.cloudsetting.CloudSettingSDK;
import com.baidu.webkit.internal.daemon.ZeusThreadPoolUtil;
import com.baidu.webkit.internal.resource.ResourceSchedulerEngine;
import com.baidu.webkit.internal.utils.NetWorkUtils;
import com.baidu.webkit.internal.utils.ProcessUtils;
import com.baidu.webkit.sdk.BuildVersion;
import com.baidu.webkit.sdk.CookieSyncManager;
import com.baidu.webkit.sdk.LoadErrorCode;
import com.baidu.webkit.sdk.Log;
import com.baidu.webkit.sdk.WebKitFactory;
import com.baidu.webkit.sdk.WebView;
import com.baidu.webkit.sdk.WebViewFactory;
import com.baidu.webkit.sdk.WebViewFactoryProvider;
import com.baidu.webkit.sdk.ZeusWebViewPreloadClass;
import com.baidu.webkit.sdk.dumper.ZeusCrashHandler;
import com.baidu.webkit.sdk.performance.ZeusPerformanceTiming;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The interface of zeus launcher
 */
public class ZeusLauncher {

    // Provide the context of application and config infomations to init zeus and other
    // necessary components.
    // Beside, there are some optional params to be specified in this config.
    public static class Config {
        /**
         * Mutable holder with defaults; each setter returns this so calls can be chained, and
         * build copies the current values into an immutable Config.
         */
        public static class Builder {
            public Context context;
            public String cuid = "0";
            public String appId = "";
            public String appVersion = "";
            public boolean useSystemWebKit = false;
            public boolean enableMultiProcess = false;
            public boolean isLowDevice = false;
            public int httpCacheSize = -1;
            public boolean loadLastZeusInSubProcess = true;
            public boolean userPrivacyConfirm = false;

            public Builder() {
            }

            // The context for Zeus, android application context is preferred
            public Builder setApplicationContext(Context context) {
                // The setter does not check for null; start throws a RuntimeException for a Config
                // whose context is still null, so this must be set before build.
                this.context = context;
                return this;
            }

            // The cuid of the device
            public Builder setCuid(String cuid) {
                this.cuid = cuid;
                return this;
            }

            // The appId of client!
            public Builder setAppId(String appId) {
                this.appId = appId;
                return this;
            }

            // The app version of spesific client!
            // If empty, the version name of the package is used.
            public Builder setAppVersion(String appVersion) {
                this.appVersion = appVersion;
                return this;
            }

            // Use the system webview instead of zeus
            // The zeus will be used by default!
            public Builder setUseSystemWebKit(boolean flag) {
                // The flag is stored in Config under the name disableZeus, and start passes it to
                // ZeusEnvironment.setZeusDisabled.
                this.useSystemWebKit = flag;
                return this;
            }

            public Builder setEnableMultiProcess(boolean enable) {
                this.enableMultiProcess = enable;
                return this;
            }

            public Builder setIsLowDevice(boolean isLow) {
                this.isLowDevice = isLow;
                return this;
            }

            // Init the size of http cache in MB
            // If the size is no more than zero, it is not applied.
            public Builder setHttpCacheSize(int sizeInMb) {
                this.httpCacheSize = sizeInMb;
                return this;
            }

            public Builder setLoadLastZeusInSubProcess(boolean load) {
                this.loadLastZeusInSubProcess = load;
                return this;
            }

            public Builder setUserPrivacyConfirm(boolean confirm) {
                this.userPrivacyConfirm = confirm;
                return this;
            }

            /**
             * No checks happen here; start is where required values are rejected.
             */
            public Config build() {
                return new Config(this);
            }

        }

        public final String appId;
        public final String cuid;
        public final String appVersion;
        public final Context context;
        public final boolean disableZeus;
        public final boolean enableMultiProcess;
        public final int httpCacheSize;
        public final boolean isLowDevice;
        public final boolean loadLastZeusInSubProcess;
        public final boolean userPrivacyConfirm;

        /**
         * Each field is read from the builder once, so changing the builder after this call does
         * not affect the Config.
         */
        public Config(Builder builder) {
            this.appId = builder.appId;
            this.appVersion = builder.appVersion;
            this.context = builder.context;
            this.cuid = builder.cuid;
            this.enableMultiProcess = builder.enableMultiProcess;
            this.httpCacheSize = builder.httpCacheSize;
            this.isLowDevice = builder.isLowDevice;
            this.disableZeus = builder.useSystemWebKit;
            this.userPrivacyConfirm = builder.userPrivacyConfirm;
            this.loadLastZeusInSubProcess = builder.loadLastZeusInSubProcess;
        }
    }

    /**
     * Observer that pauses the global WebView timers and cookie sync while the app is in the
     * background. onPause schedules a check on the main looper; if the app is still not in the
     * foreground 2000 ms later, the timers are paused. onResume cancels any pending check and
     * resumes the timers if they were paused. A single lazily created WebView is kept only to make
     * the pauseTimers and resumeTimers calls.
     */
    public static class WebViewTimer implements IZeusLifecycleObserver {

        public final Context context;

        /**
         * Gates onResume, the delayed pause and onDestroy: none of them act until onCreate has
         * run.
         */
        public boolean created;

        /**
         * Set only after timers were actually paused, so onResume calls resumeTimers and startSync
         * only when there is something to undo.
         */
        public boolean paused;

        public WebView webView;

        /**
         * Becomes null in onDestroy, after which onPause returns early and no further delayed
         * checks are queued for this instance.
         */
        public Handler handler;

        public WebViewTimer(Context context) {
            this.context = context;
            created = false;
            paused = false;
            // Bound to the main looper so the delayed check, and any WebView it creates, runs on
            // the main thread.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_RUN_DELAY_TASK) {
                        pauseWebViewIfBackground(WebViewTimer.this);
                    }
                }
            };
        }

        private static final int MSG_RUN_DELAY_TASK = 1;

        private static final int DELAY_PAUSE_WEBVIEW = 2000; // ms

        @Override
        public void onCreate(boolean created) {
            // Marks the observer active whatever value the engine flag has.
            this.created = true;
        }

        @Override
        public void onResume() {
            //当APP进入前台后，不需要进行延迟操作
            if (handler != null) {
                handler.removeMessages(MSG_RUN_DELAY_TASK);
            }

            if (created) {
                // The same WebView is reused by later resumes and pauses; whichever path runs
                // first creates it.
                if (webView == null) {
                    webView = new WebView(context);
                }
                // Example: a pause at t=0 leads to a check at t=2000 that pauses the timers and
                // sets paused; a later resume restarts the timers and cookie sync and clears the
                // flag. A resume at t=1500 only removes the queued check, so paused stays false
                // and nothing is resumed.
                if (paused) {
                    webView.resumeTimers();
                    paused = false;
                    CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
                    if (cookieSyncManager != null) {
                        cookieSyncManager.startSync();
                    }
                    Log.i(LOG_TAG, "[sdk-zeus] resume webview");
                }
            }
        }

        @Override
        public void onPause() {
            if (handler == null) {
                return;
            }
            //释放之前队列内的消息
            handler.removeMessages(MSG_RUN_DELAY_TASK);

            // 延迟 2000ms 去触发 pause timers
            handler.sendMessageDelayed(handler.obtainMessage(MSG_RUN_DELAY_TASK), DELAY_PAUSE_WEBVIEW);
        }

        @Override
        public void onIdle() {
        }

        /**
         * Check if app is on foreground
         * @return true if app is on foreground
         */
        public final boolean isAppForeground() {
            try {
                if (context == null) {
                    return false;
                }
                ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                final String packageName = context.getPackageName();
                List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
                if (processes == null) {
                    return false;
                }
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.processName.equals(packageName)) {
                        return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            } catch (Exception e) {
                Log.i(LOG_TAG, "[sdk-zeus] check app foreground failed: " + e.getMessage());
            }

            return false;
        }

        /**
         * Pauses the webview timers if the app is in background
         * @param webViewTimer the timer to act on
         */
        public static void pauseWebViewIfBackground(WebViewTimer webViewTimer) {
            // Drops any other queued check so that a direct call and a queued one do not both run.
            webViewTimer.handler.removeMessages(MSG_RUN_DELAY_TASK);

            // If the app came back to the foreground before the delay ran out, nothing changes
            // here and paused stays as it was.
            if (webViewTimer.created && !webViewTimer.isAppForeground()) {
                if (webViewTimer.webView == null) {
                    webViewTimer.webView = new WebView(webViewTimer.context);
                }
                webViewTimer.webView.pauseTimers();
                webViewTimer.paused = true;
                // Cookie sync is stopped together with the timers; onResume restarts both.
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webViewTimer.context);
                if (cookieSyncManager != null) {
                    cookieSyncManager.stopSync();
                }
                Log.i(LOG_TAG, "[sdk-zeus] pause webview");
            }
        }

        @Override
        public void onDestroy() {
            // After this block created is false and handler is null, so later onResume and onPause
            // calls on this instance do nothing.
            if (created) {
                if (handler != null) {
                    handler.removeMessages(MSG_RUN_DELAY_TASK);
                }
                handler = null;
                if (webView != null) {
                    webView.destroy();
                }
                webView = null;
                created = false;
            }
        }
    }

    /**
     * Called from notifyInitFinished on the thread that ran start, with true when the provider
     * type is ZEUS_PROVIDER.
     */
    public interface IWebKitListener {
        public abstract void onWebkitInitFinished(boolean isZeusWebKit);
    }

    private static final String LOG_TAG = "ZeusLauncher";
    /**
     * Legacy shared instance, created on the first getInstance call.
     */
    @Deprecated
    public static ZeusLauncher instance = null;

    /**
     * Set only at the end of a start that completes; volatile so isInited, resume and pause on
     * other threads see the update. Once true, later start calls return at once.
     */
    public volatile boolean inited = false;
    public ZeusLifecycleDispatcher lifecycleDispatcher;
    public ZeusEngineManager engineManager;
    /**
     * Stays null until start creates it, and notifyInitFinished returns early while it is null.
     * The copy-on-write list lets iteration run while another thread adds.
     */
    public List<IWebKitListener> listeners;

    @Deprecated
    public static ZeusLauncher getInstance() {
        if (instance == null) {
            instance = new ZeusLauncher();
        }
        return instance;
    }

    /**
     * Init zeus engine, you must specify some required params in config
     * @param config             the global config info for zeus
     * @param listener           interface object of listener
     */
    public synchronized void start(Config config, IWebKitListener listener) {
        // Return immediately if inited
        if (inited) {
            return;
        }
        // Required params
        if (config == null) {
            // start is synchronized and sets inited only at its end, so a second caller waits and
            // then returns at the inited check. A call that throws leaves inited false, and a
            // later call runs the whole sequence again.
            throw new RuntimeException("zeus config must be set.");
        }
        if (config.context == null) {
            throw new RuntimeException("context of config must be set");
        }

        // turn on zeus refactoring
        ZeusEnvironment.setRunning(true);
        new ZeusEngineDebug().setupLogLevel(config.context);

        Log.i(LOG_TAG, "[sdk-zeus] start zeus launcher: " + ProcessUtils.getProcessName(config.context));

        // The same tag is used for the Start record here and the End record below, so the two
        // timings pair up; for example, useSystemWebKit true gives "init_sys_webkit".
        final String zeusCrashTag = config.disableZeus ? "init_sys_webkit" : "init_webkit";
        ZeusPerformanceTiming.record(ZeusPerformanceTiming.Stage.Start, zeusCrashTag);

        ZeusPerformanceTiming.initOnAppStart();

        // Init some global environment first!
        ZeusEnvironment.setContext(config.context);
        ZeusEnvironment.setCUID(config.cuid);
        ZeusEnvironment.setAppId(config.appId);
        ZeusEnvironment.setUserPrivacyConfirmed(config.userPrivacyConfirm);
        // A null or empty version falls back to the package versionName, and getAppVersion returns
        // "" when that lookup fails.
        String appVersion = config.appVersion;
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = getAppVersion(config.context);
        }
        ZeusEnvironment.setAppVersion(appVersion);
        ZeusEnvironment.setZeusDisabled(config.disableZeus);
        ZeusEnvironment.setLoadLastZeusInSubProcess(config.loadLastZeusInSubProcess);

        // The crash handler is only set up in the main process
        if (ProcessUtils.isMainProcess(config.context)) {
            // Other processes get no crash handler from this launcher.
            ZeusCrashHandler.init();
        }

        // We need some deeply performance integration with android system lifecycle
        final Context tmpContext = config.context;
        // The dispatcher exists only from this point, so registerLifeCycleObserver calls made
        // before start are silently dropped.
        lifecycleDispatcher = new ZeusLifecycleDispatcher();
        lifecycleDispatcher.register(new ZeusNetworkChangedReceiver(tmpContext));
        lifecycleDispatcher.register(new WebViewTimer(tmpContext));

        // Following come the compatible with existing SDK
        // Now set up our listener as existing one
        lifecycleDispatcher.register(new IZeusLifecycleObserver() {
            @Override
            public void onCreate(boolean zeusEnabled) {
            }

            @Override
            public void onDestroy() {
                // Destroying the launcher through this observer also tears down WebKitFactory.
                WebKitFactory.destroy();
            }

            @Override
            public void onPause() {
                // Pause and resume are forwarded to the global engine settings so the engine
                // learns of app background and foreground changes.
                WebSettingsGlobalBlink.notifyPause();
            }

            @Override
            public void onResume() {
                WebSettingsGlobalBlink.notifyResume();
            }

            @Override
            public void onIdle() {
            }
        });

        // Init statistics for load error
        LoadErrorCode.Statistics.init(config.context);

        // The caller's listener is added a few steps below, after this list exists.
        listeners = new CopyOnWriteArrayList<IWebKitListener>();

        // Set the cuid
        WebKitFactory.setCUIDString(config.cuid);
        
        // The same privacy flag also goes to ZeusEnvironment above, where resume and pause read
        // it.
        WebKitFactory.notifyUserPrivacyConfirmIfNeeded(config.userPrivacyConfirm);

        // Set the http cache size if specified
        final int httpCacheSizeInMb = config.httpCacheSize;
        // Example: httpCacheSize 50 calls setHttpCacheMbSize(50); 0 or the default -1 skips the
        // call.
        if (httpCacheSizeInMb > 0) {
            WebKitFactory.setHttpCacheMbSize(httpCacheSizeInMb);
        }

        // Local settings are loaded only when none are ready, so settings already set up are not
        // overwritten; the background fetch may later replace them.
        if (!CloudSettingSDK.isReady()) {
            CloudSettingSDK.init(CloudSettingFetcher.instance().local(config.context.getApplicationContext()));
            Log.i(LOG_TAG, "[sdk-zeus] init local cloud setting when zeus initing");
        }

        if (listener != null) {
            listeners.add(listener);
        }

        // Set up the shell context
        Context shellContext = config.context;

        //对全局 Version 进行约束检查，若不符合规范应终止初始化流程
        try {
            // The literal must pass Version's checks; if it fails, start aborts before the engine
            // manager is built and inited stays false.
            new Version("11.17.13.9");
        } catch (InvalidZeusVersionException e) {
            throw new RuntimeException("Global ZEUS_VERSION is invalid: "+e.getMessage());
        }

        // Zeus Engine Update
        ZeusEngineInstallMonitor engineInstallMonitor = new ZeusEngineInstallMonitor();
        ZeusEngineList zeusEngineList;
        // Retrieval and manager creation hold the same ZeusEngineManager.class lock as
        // uninstallUnusedEnginesSafely, so the background uninstall cannot run while the manager
        // is still being built and wired.
        synchronized (ZeusEngineManager.class) {
            zeusEngineList = ZeusEngineRetrieval.retrieve(shellContext);
            engineManager = new ZeusEngineManager(shellContext, zeusEngineList);
            engineManager.addInstallListener(engineInstallMonitor);
        }
        engineManager.print();
        // Zeus 引擎下载 Listener
        KernelUpdateProxy.getInstance().addKernelUpdateListener(engineInstallMonitor);
        KernelUpdateProxy.getInstance().addKernelUpdateListener(new KernelUpdateListener() {
            @Override
            public void onStart(String s, String s1, List<String> list) {

            }

            @Override
            public void onFinish(String cpu, String arch, List<String> urls) {
                // The engine name is worked out on the callback thread, but the install is posted
                // to the main looper, and the manager is read again when the install runs.
                final String engineName = ZeusEngineManager.parseUpdateEngineName(cpu, arch, urls);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (getEngineManager(ZeusLauncher.this) != null) {
                            getEngineManager(ZeusLauncher.this).install(engineName);
                        }
                    }
                });

            }
        });

        ZeusEnvironment.setHasStart(true);

        // A missing provider aborts start with inited still false.
        WebViewFactoryProvider provider = WebViewFactory.getProvider();
        if (provider == null) {
            throw new RuntimeException("can not init webkit");
        }

        //TODO: 确认未检测到进程名时会如何进行，理应不会出现
        if (ProcessUtils.isRendererProcess(config.context)) {
            // Renderer processes skip the cookie manager, the setup calls that follow and the
            // whole background task, so dispatchOnCreate never runs there and no observer's
            // onCreate is called.
            Log.i(LOG_TAG, "start, renderer process");
        } else {
            // 因为这里有文件读写，会引起 application 的启动阻塞
            // 先采取暴力的办法 允许主线程操作文件，进行初始化
            final Context context = config.context;
            // allowThreadDiskReads returns the previous policy, and the finally block restores it
            // even if initialize throws, so the looser policy covers only this call.
            StrictMode.ThreadPolicy oldThreadPolicy = StrictMode.allowThreadDiskReads();

            try {
                // No need to init mario for subprocess
                if (!ProcessUtils.isRendererProcess(context)) {
                    ApisInteractWithMario.initialize();
                }
            } catch (Exception e) {
                Log.i(LOG_TAG, "[sdk-zeus] init mario failed: " + e.getMessage());
            } finally {
                StrictMode.setThreadPolicy(oldThreadPolicy);
            }

            if (!ProcessUtils.isRendererProcess(config.context)) {
                // The cookie sync manager is created on the calling thread, before the background
                // work starts.
                provider.createCookieSyncManager(config.context);
            }

            final WebViewFactoryProvider provider1 = provider;
            final Context context1 = config.context;
            // Order in the task: observers get onCreate first, which registers the network
            // receiver and activates WebViewTimer. Unused engines are then removed (main process
            // only), global settings are set, classes preloaded, the provider initialised, and
            // only then the cloud settings fetched and updates started. start does not wait for
            // this task, so listeners can be notified before any of it runs.
            ZeusThreadPoolUtil.executeIgnoreZeus(new Runnable() {
                @Override
                public void run() {
                    // Lowers this worker's priority so the slow setup competes less with the UI
                    // thread.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                    boolean zeusEnabled = provider1.getType() == WebViewFactoryProvider.ProviderType.ZEUS_PROVIDER;
                    getLifecycleDispatcher(ZeusLauncher.this).dispatchOnCreate(zeusEnabled);

                    if (ProcessUtils.isMainProcess(context1)) {
                        uninstallUnusedEnginesSafely(ZeusLauncher.this);
                    }
                    WebSettingsGlobalBlink.setAppId(WebKitFactory.getAppIdString());
                    WebSettingsGlobalBlink.setCuid(WebKitFactory.getCUIDString());

                    // Classes are preloaded before initProvider, so they are already loaded when
                    // the provider's setup runs.
                    preloadZeusClasses(provider1);

                    initProvider(context1, provider1);
                    fetchCloudSettings(ZeusLauncher.this);
                    ResourceSchedulerEngine.getInstance().fetchIntegrationInfoFromServer();
                    //全版本默认开启 Zeus 引擎更新
                    KernelUpdateProxy.getInstance().startUpdate();
                    try {
                        // Only this step catches its exceptions; a failure in an earlier step of
                        // the task is not caught here.
                        new ZeusEngineDebug().installExternalEngine(context1);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "[sdk-zeus] failed engine debug mode: " + e.getMessage());
                    }
                }
            });
        }

        ZeusPerformanceTiming.record(ZeusPerformanceTiming.Stage.End, zeusCrashTag);

        // inited is set before listeners are notified, so a listener calling isInited sees true;
        // engineLoaded is true only for the ZEUS_PROVIDER type.
        inited = true;
        boolean engineLoaded = provider.getType() == WebViewFactoryProvider.ProviderType.ZEUS_PROVIDER;
        notifyInitFinished(engineLoaded);
        ZeusPerformanceTiming.setZeusWebkitInitStatistics(engineLoaded);
    }

    /**
     * Listeners are called in the order they were added. If one throws, the rest are skipped and
     * the exception leaves start with inited already true.
     */
    public final void notifyInitFinished(boolean isZeusWebKit) {
        if (listeners == null) {
            return;
        }

        for (IWebKitListener listener : listeners) {
            listener.onWebkitInitFinished(isZeusWebKit);
        }
    }

    public void resume() {
        if (!inited) {
            return;
        }
        // With the privacy flag in ZeusEnvironment unconfirmed, resume and pause never reach the
        // observers; pause uses the same check.
        if (!ZeusEnvironment.userPrivacyConfirmed()) {
            return;
        }

        lifecycleDispatcher.dispatchOnResume();
    }

    public void pause() {
        if (!inited) {
            return;
        }
        if (!ZeusEnvironment.userPrivacyConfirmed()) {
            return;
        }

        lifecycleDispatcher.dispatchOnPause();
    }
    
    /**
     * Unlike resume and pause, idle does not check the privacy flag.
     */
    public void idle() {
        if (!inited) {
            return;
        }

        lifecycleDispatcher.dispatchOnIdle();
    }

    public void destroy() {
        // Only the dispatcher is checked, so destroy still runs after a start that built the
        // dispatcher but then threw.
        if (lifecycleDispatcher == null) {
            return;
        }
        lifecycleDispatcher.dispatchOnDestroy();
    }
    
    /**
     * Check that ZeusSDK is completely init finished
     * @return true if webkit is inited
     */
    public boolean isInited() {
        return inited;
    }

    @Deprecated
    public String getZeusSDKVersion() {
        return BuildVersion.sdkVersion();
    }

    /**
     * Before start there is no dispatcher, and the observer is dropped without notice.
     */
    public void registerLifeCycleObserver(IZeusLifecycleObserver observer) {
        if (lifecycleDispatcher != null) {
            lifecycleDispatcher.register(observer);
        }
    }

    /**
     * Returns "" for a null context or a failed lookup; otherwise it returns the package's
     * versionName as stored.
     */
    public static String getAppVersion(Context context) {
        String appVersion = "";
        if (context == null) {
            return appVersion;
        }
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (Exception e) {
            Log.w(LOG_TAG, "[sdk-zeus] failed to read app version: " + e.getMessage());
        }
        return appVersion;
    }

    // 执行一些耗时初始化逻辑的地方
    public static void initProvider(Context context, final WebViewFactoryProvider provider) {
        // commonInitialize runs whatever the process type; the A/B test hook and lazyInitialize
        // run only outside renderer processes.
        provider.commonInitialize();
        boolean isRendererProcess = ProcessUtils.isRendererProcess(context);
        if (!isRendererProcess) {
            provider.onABTestReady();
            provider.lazyInitialize();
        }
    }

    public static void preloadZeusClasses(WebViewFactoryProvider provider) {

        // For a non-Zeus provider the preloader is destroyed instead of used.
        if (provider.getType() == WebViewFactoryProvider.ProviderType.ZEUS_PROVIDER) {
            ZeusWebViewPreloadClass.getInstance().preloadZeusWebViewClasses(provider.getClass().getClassLoader());
            provider.preInitWebView();
        } else {
            ZeusWebViewPreloadClass.getInstance().destroy();
        }

    }

    public static void uninstallUnusedEnginesSafely(ZeusLauncher launcher) {
        // Shares the lock with the engine setup in start, so removal cannot overlap manager
        // creation.
        synchronized (ZeusEngineManager.class) {
            ZeusEngineManager manager = launcher.engineManager;
            if (manager != null) {
                manager.uninstallUnusedEngines();
            }
        }
    }

    /**
     * Returns early, with a warning, when privacy is not enabled, the network type is "unknown",
     * or WebKitFactory says cloud resources need not be downloaded; otherwise it fetches from the
     * URL held in the global settings.
     */
    public static void fetchCloudSettings(ZeusLauncher launcher) {
        /*
         * 静默更新策略说明:
         * 更新 cloudsetting 必须保证用户已授权，
         * 用户授权之后才请求 CloudSetting
         */
        if (!WebKitFactory.isUserPrivacyEnabled()) {
            Log.w(LOG_TAG, "[zeus-cloudsettings] user do not allow net privacy.. weird...");
            return;
        }

        // 网络状态为 unknown 时，不执行 cloudsetting 更新
        if (ConectivityUtils.getNetType(WebViewFactory.getContext()).equals("unknown")) {
            Log.w(LOG_TAG, "[zeus-cloudsettings] do not fetch because of unknown network type");
            return;
        }
        
        if (!WebKitFactory.getNeedDownloadCloudResource()) {
            Log.w(LOG_TAG, "[zeus-cloudsettings] do not fetch because of not main process");
            return;
        }
        Log.i(LOG_TAG, "[zeus-cloudsettings] ready to fetch: isInited => %b, userPrivacy => %b",
                launcher.isInited(), WebKitFactory.isUserPrivacyEnabled());

        String cloudSettingUrl = WebSettingsGlobalBlink.getCloudSettingUrl();

        CloudSettingFetcher.instance().setBaseUrl(cloudSettingUrl).fetch(new CloudSettingFetcher.FetchCallback() {
            @Override
            public void onSuccess(String result) {
                // The old HttpDns flag is captured before the new settings replace it, so
                // shouldReLoadHttpDns can compare old and new.
                boolean oldUseHttpDnsValue = CloudSettingSDK.isHttpDnsEnabled();

                // An empty result keeps the current settings, yet they are still pushed to the
                // engine and HttpDns is re-evaluated.
                if (!TextUtils.isEmpty(result)) {
                    CloudSettingSDK.init(result);
                }

                if (Log.isDebug()) {
                    Log.i(LOG_TAG, "[zeus-cloudsettings] print cloudsettings after updating: " + CloudSettingSDK.toJSON());
                    CloudSettingSDK.printCloudSettings();
                }

                WebSettingsGlobalBlink.setCloudSettingsToT5(CloudSettingSDK.toJSON());
                try {
                    // Any Throwable is caught so a settings-change failure stays inside the fetch
                    // callback.
                    WebSettingsGlobalBlink.shouldReLoadHttpDns(oldUseHttpDnsValue);
                } catch (Throwable e) {
                    Log.i(LOG_TAG, "[zeus-cloudsettings] change value process failed: " + e.getMessage());
                }

            }
        });
    }

    @Deprecated
    public static void setZeusSdkRefactorEnabled(boolean isForce) {
        // Sets the same running flag that start turns on.
        ZeusEnvironment.setRunning(isForce);
    }

    @Deprecated
    public static boolean isZeusSdkRefactorEnableEnabled() {
        return ZeusEnvironment.isRunning();
    }

    /**
     * Static accessors used by the anonymous classes in start; both return null until start has
     * assigned the field.
     */
    public static ZeusEngineManager getEngineManager(ZeusLauncher launcher) {
        return launcher.engineManager;
    }

    public static ZeusLifecycleDispatcher getLifecycleDispatcher(ZeusLauncher launcher) {
        return launcher.lifecycleDispatcher;
    }

    /**
     * Registered for connectivity broadcasts in onCreate and unregistered in onDestroy. An onDestroy
     * without an earlier onCreate finds nothing registered and does nothing.
     */
    public static class ZeusNetworkChangedReceiver extends BroadcastReceiver implements IZeusLifecycleObserver {
        /**
         * The same context is used to register and to unregister, which unregisterReceiver needs
         * to match the registration.
         */
        public Context context;

        public ZeusNetworkChangedReceiver(Context c) {
            context = c;
        }

        @Override
        public void onCreate(boolean created) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // Called from the background task in start, so registration happens only in processes
            // that run that task.
            context.registerReceiver(this, filter);
        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onIdle() {

        }

        @Override
        public void onDestroy() {
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                Log.i(LOG_TAG, "[sdk-zeus] receiver not registered: " + e.getMessage());
            }
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            // Work moves to the thread pool because onReceive for a receiver registered without a
            // handler runs on the main thread.
            if (action != null && action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                ZeusThreadPoolUtil.executeIgnoreZeus(new Runnable() {
                    @Override
                    public void run() {
                        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        // getActiveNetworkInfo can return null when no network is active;
                        // handleNetworkInfo accepts null.
                        NetworkInfo ni = cm.getActiveNetworkInfo();
                        handleNetworkInfo(ZeusNetworkChangedReceiver.this, ni);
                    }
                });
            }
        }

        public static void handleNetworkInfo(ZeusNetworkChangedReceiver receiver , NetworkInfo networkInfo) {
            // NetWorkUtils is told about every change, including a null network; SaveFlow is
            // cleared only for a connected network of type WIFI or -1.
            NetWorkUtils.onNetWorkChanged(receiver.context,networkInfo);
            if (networkInfo != null
                    && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                int networkType = networkInfo.getType();

                // 连接状态为 WIFI，才设置普通模式 (-1: ConnectivityManager.TYPE_NONE)
                if (ConnectivityManager.TYPE_WIFI == networkType
                        || -1 == networkType) {
                    try {
                        // Checking hasProvider first skips the setting when no provider exists; a
                        // missing native library only prints its stack trace, and any other error
                        // is logged.
                        if (WebViewFactory.hasProvider()) {
                            WebViewFactory.getProvider()
                                    .setStaticWebSeting("SaveFlow", Boolean.FALSE);
                        }
                    } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        Log.e(Log.LOG_TAG, "setDefaultEnableJsPromptSailor error:" + e);
                    }
                }
            }

        }
    }

}
