/*
 * Sets up each process of the app: attachBaseContext wraps the base context in the saved locale,
 * installs MultiDex and passes the stored privacy-policy choice to the SDKs that need it early.
 * onCreate then picks an initialization path from the process-name postfix, and only the main
 * process ("" postfix) gets the full chain of Flutter engine group, SQLCipher libraries, DNS
 * refresh, folders, image loader, plugins, crash handler and a background thread for slower
 * services. The static fields context, instance and appStatus are shared by every static helper
 * here: appStatus drives isOnline, isAppStatusConnected and isAppPreparing. The Otto event-bus
 * wrappers hand work to runOnUIThread, which runs it inline on the main thread or posts it through
 * a lazily created main-looper handler. Passport, wallet, WebView, performance reporting and the
 * phone-state receiver are started only once the privacy policy has been agreed.
 */
package com.baidu.hi;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDex;

import com.baidu.hi.activities.ProcessManager;
import com.baidu.hi.bus.OttoBus;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.debug.LoginLogger;
import com.baidu.hi.entity.Settings2;
import com.baidu.hi.funccontrolwrapper.PerformanceControlUtil;
import com.baidu.hi.imageloader.ImageLoaderApplication;
import com.baidu.hi.jsbridge.JsBridgeConfig;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.HiDnsLogic;
import com.baidu.hi.logic.HttpFileDownloadLogic;
import com.baidu.hi.logic.SqliteCipherLogic;
import com.baidu.hi.logic.SyriBexManager;
import com.baidu.hi.logic.TranslateLogic;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.perfsdk.PerformanceWrapper;
import com.baidu.hi.plugin.HiPluginAPIManager;
import com.baidu.hi.receiver.InComingCallReceiver;
import com.baidu.hi.sapi2.api.HiSapiManager;
import com.baidu.hi.sapi2.api.HiSapiUtils;
import com.baidu.hi.utils.AppForegroundTracker;
import com.baidu.hi.utils.BaseLogCenter;
import com.baidu.hi.utils.CrashHandler;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.HostReplacementManager;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogConfig;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.interactor.VoiceEngine;
import com.baidu.hi.voip.VoipContext;
import com.baidu.hi.wallet.WalletManager;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.sofire.ac.FH;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.squareup.otto.Bus;

import app.calratro.FlutterCommonEvents;
import io.flutter.embedding.engine.FlutterEngineGroup;
import app.jsbridge.WebViewController;
import app.voice.spil.SpilSdkController;

import monitor.ActivityMonitor;

import account2.UsersDBUtil;

import relaunch.AppRelauncher;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import net.sqlcipher.database.SQLiteDatabase;

import config.ConfigManager;

/**
 * Hi主程序Application
 */
public class HiApplication extends Application {
    public static final String TAG = "HiApplication";
    /**
     * onCreate collapses any postfix that starts with this value into exactly this value. A
     * numbered sandboxed process such as ":sandboxed_process3" therefore reaches the same switch
     * case.
     */
    public static final String SANDBOXED_PROCESS_POSTFIX = ":sandboxed_process";
    public static final AtomicBoolean HAS_INIT_APS = new AtomicBoolean(false);
    public static final String APP_ID_DU_ENERGY = "1";
    public static final String APP_ID_YUN_DUO = "2";
    public static final String APP_ID_HI = "0";

    /**
     * Matched in onCreate against Utils.getProcessNamePostfix. ":wireless" has no case of its own
     * there, so that process takes the default branch and only starts performance reporting.
     */
    public static final String POSTFIX_WIRELESS_PROCESS   = ":wireless";
    public static final String POSTFIX_MEGAPP_PROCESS = ":megapp";
    public static final String POSTFIX_REMOTE_PROCESS = ":remote";
    public static final String POSTFIX_TOOLS_PROCESS = ":tools";
    public static final String POSTFIX_PUSH_PROCESS = ":push";
    public static final String POSTFIX_MEGAPP_INSTALLER_PROCESS = ":megappInstaller";

    /**
     * A single shared receiver instance. registerLocaleReceiver registers it on the static
     * context.
     */
    public static final LocaleChangeReceiver localeChangeReceiver = new LocaleChangeReceiver();

    /**
     * Starts as true and is overwritten by loadReportLogFlag from manifest meta-data.
     * initPerformance starts the performance SDK only while this is true.
     */
    public static boolean isReportLog = true;

    /**
     * 启动各阶段耗时统计的起点（毫秒）
     */
    public static long uiStageCost = 0;

    public static Settings2 settings;
    public static boolean unitTestOnGoing = false; //是否有在运行的单元测试

    /**
     * Holds the raw base context from attachBaseContext until onCreate replaces it with this
     * Application. Static helpers such as isChineseVersion and registerLocaleReceiver read it.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    /**
     * Starts at OFFLINE, so isAppStatusConnected and isOnline report false until setAppStatus
     * moves it to a connected state.
     */
    public static AppStatus appStatus = AppStatus.OFFLINE;

    /**
     * Assigned in the constructor, so getInstance returns this object even before
     * attachBaseContext runs.
     */
    @SuppressLint("StaticFieldLeak")
    public static HiApplication instance = null;
    /**
     * Created only by initMainProcess and stays null in every other process.
     */
    public FlutterEngineGroup engineGroup = null;
    /**
     * Volatile because runOnUIThread creates it with double-checked locking. initMainProcess
     * overwrites it with a handler created on the main thread.
     */
    public volatile Handler handler = null;
    // 当前第一次启动
    public final AtomicBoolean firstStart = new AtomicBoolean(true);

    /**
     * Publishes the singleton as early as possible, before the framework attaches any context.
     */
    public HiApplication() {
        super();
        instance = this;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AppId {

    }

    /**
     * 判断文件夹是否存在，不存在则创建该 folder
     * @param folderName 文件夹名
     */
    public static void foundFolder(String folderName) {
        // Counts as success when the path already exists or mkdirs creates it. A failure is only
        // logged and never thrown, so later writes into the folder are what fail.
        File file = new File(folderName);
        boolean mkdirs = false;
        if (file.exists() || file.mkdirs()) {
            mkdirs = true;
        }
        if (!mkdirs) {
            LogUtil.e(TAG, "foundFolder error: " + folderName);
        }
    }

    /**
     * 确保文件夹存在
     */
    public static void initFolder() {
        // The .nomedia marker in the media root is created first, before its subfolders. Only a
        // SecurityException escapes: it is logged and rethrown, so in the main process it aborts
        // initMainProcess.
        try {
            makeDirAndCreateFile(Constant.MEDIA_ROOT_DIR + ".nomedia");
            foundFolder(Constant.IMAGE_DIR);
            foundFolder(Constant.AUDIO_DIR);
            foundFolder(Constant.VIDEO_DIR);
            foundFolder(Constant.FILE_DIR);
            foundFolder(Constant.TEMP_DIR);
            foundFolder(Constant.CACHE_DIR);
            foundFolder(Constant.AUDIO_CACHE_DIR);
            foundFolder(Constant.DOWNLOAD_DIR);
            foundFolder(Constant.LOG_DIR);
            foundFolder(Constant.CRASH_LOG_DIR);
            foundFolder(Constant.THUMBNAIL_DIR);
            makeDirAndCreateFile(Constant.THUMBNAIL_DIR + ".nomedia");
            makeDirAndCreateFile(Constant.AVATAR_DIR + ".nomedia");
            makeDirAndCreateFile(Constant.EMOTION_DIR + ".nomedia");
            makeDirAndCreateFile(Constant.VOICE_DIR + ".nomedia");
            makeDirAndCreateFile(Constant.SKIN_DIR + ".nomedia");
            makeDirAndCreateFile(Constant.PLUGIN_DIR + ".nomedia");
            foundFolder(Constant.BACKUP_DIR);
            foundFolder(Constant.FLUTTER_DIR);
        } catch (SecurityException ex) {
            LogUtil.e(TAG, "initFolder SecurityException: ", ex);
            throw ex;
        }
    }

    public static boolean isOnline() {
        // When not connected, sends UI event 36889 with an empty string payload before returning
        // false, so each offline check also notifies the UI.
        if (!isAppStatusConnected()) {
            UIEvent.getInstance().sendString(36889, "");
            return false;
        }
        return true;
    }

    /**
     * 初始化需要后台初始化的服务
     * @param isAgreed 是否同意协议
     */
    private void initAsyncServices(boolean isAgreed) {
        // 初始化图片加载框架
        FrescoImageLoader.getInstance();
        //加载动态卡片模版
        SyriBexManager.getInstance();
        // Runs on the background thread started in initMainProcess, so the locale and phone-state
        // receivers are registered after onCreate has already returned.
        registerReceivers(isAgreed);
        //数据库已加密时打开数据库
        if(SqliteCipherLogic.isCommonDbEncrypted()){
            // The user database is opened here only when the common database is reported as
            // encrypted. SQLiteDatabase.loadLibs has already run on the main thread before this
            // thread starts.
            UsersDBUtil.getInstance().openDatabase();
        }
        // 初始化 abtest 缓存
        FeatureGatesLogic.getInstance().initAbTestCache();
    }

    /**
     * 事件注册
     */
    public static void ottoRegister(Object object) {
        // An IllegalArgumentException from the bus is logged and swallowed, so callers never see a
        // failed registration.
        try {
            OttoBus.get().register(object);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "ottoEventRegister", e);
        }
    }

    /**
     * 事件解注册
     */
    public static void ottoUnregister(Object object) {
        // A failed unregister is logged together with the object and does not reach the caller.
        try {
            OttoBus.get().unregister(object);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "ottoEventUnregister " + object, e);
        }
    }

    /**
     * 创建文件，必要时先创建其所在文件夹
     * @param fileName 文件名
     */
    public static synchronized void makeDirAndCreateFile(String fileName) {
        // Synchronized on the class so that concurrent calls cannot race on mkdirs and
        // createNewFile. For example, "…/thumb/.nomedia" with a missing "thumb" folder creates the
        // folder first and then the empty file.
        File file = new File(fileName);
        String parentFileName = file.getParent();

        // A bare file name with no directory part has no parent. It is logged and no file is
        // created.
        if (parentFileName == null) {
            LogUtil.e(TAG, "parentFileName is null");
            return;
        }
        File parantFile = new File(parentFileName);

        boolean makeFileSuccess = false;
        try {
            // An existing file counts as success. Otherwise the file is created only if the parent
            // exists or mkdirs makes it, and if mkdirs fails the result stays false and only an
            // error is logged.
            if (!file.exists()) {
                if (parantFile.exists()) {
                    makeFileSuccess = file.createNewFile();
                } else if (parantFile.mkdirs()) {
                    makeFileSuccess = file.createNewFile();
                }
            } else {
                makeFileSuccess = true;
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "makeDIRAndCreateFile IOException: " + fileName, e);
            return;
        }

        if (!makeFileSuccess) {
            LogUtil.e(TAG, "makeDIRAndCreateFile error: " + fileName);
        }
    }

    public static void setAppStatus(AppStatus appStatus) {
        // Each status transition is logged at warning level, so the connection history shows up in
        // logs.
        LogUtil.w(TAG, "setAppStatus: " + appStatus);
        HiApplication.appStatus = appStatus;
    }

    @Override
    public void attachBaseContext(Context base) {
        // Stored before super.attachBaseContext, so the static context is the unwrapped base until
        // onCreate replaces it.
        context = base;
        LocaleUtil.setSystemLocale(Locale.getDefault());
        LocaleUtil.setPrefsPackage(Utils.getProcessName(base));
        // The framework receives a context already wrapped with the saved locale, so resources in
        // this process resolve in the user's chosen language.
        super.attachBaseContext(LocaleUtil.wrapContextWithSavedLocale(base));
        // MultiDex.install is called after super.attachBaseContext because it needs the attached
        // base context to find the secondary dex files.
        MultiDex.install(this);
        ConfigManager.getInstance().setAppScene("infoflow");
        com.baidu.hi.perfsdk.PerformanceWrapper.getInstance().setupSdk(this);

        //在【隐私协议】同意前就需要初始化一些SDK
        boolean isAgreed = PreferenceUtil.isPrivacyPolicyAgreed();
        FH.setAgreePolicy(this, isAgreed);
        SDKInitializer.setAgreePrivacy(this, isAgreed);
        LocationClient.setAgreePrivacy(isAgreed);

        stopFinalizerWatchdog();
    }

    /**
     * 在 API 24 以下停止 FinalizerWatchdogDaemon
     */
    public final void stopFinalizerWatchdog() {
        // Does nothing on API 24 and above. Below that, it reflectively finds the
        // FinalizerWatchdogDaemon class, the stop method on its superclass and its static
        // INSTANCE, then invokes stop on that instance. Any reflection failure is printed and
        // ignored.
        if (Build.VERSION.SDK_INT >= 24) {
            return;
        }
        // Get main class.
        Class<?> clazz = null;
        try {
            clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method method = null;
            if (null != clazz.getSuperclass()) {
                method = clazz.getSuperclass().getDeclaredMethod("stop");
            } else {
                return;
            }
            method.setAccessible(true);
            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            method.invoke(field.get(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 性能统计服务
     */
    public final void initPerformance(boolean isAgreed) {
        // 是否同意【隐私协议】
        if (!isAgreed) {
            return;
        }
        // Must run before the isReportLog check, which otherwise would read the default or a stale
        // value.
        loadReportLogFlag();
        if (isReportLog && PerformanceControlUtil.isEnabled("performance_sdk")) {
            com.baidu.hi.perfsdk.PerformanceWrapper.getInstance().startPerformance(this);
        }
    }

    /**
     * 获取主进程Handler
     */
    public Handler getHandler() {
        // Lazily created with the no-argument constructor, which binds to the calling thread's
        // looper.
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * 初始化证书
     */
    public final void initPassport() {
        try{
            LoginLogger.LogTypeEnum type = LoginLogger.LogTypeEnum.init;
            LoginLogger.log(type,"passport init start");
            // The passport domain comes from the host-replacement domain when that is enabled, and
            // from the default pass domain otherwise.
            if (HostReplacementManager.getInstance().isRequestEnabled()) {
                HiSapiManager.getInstance()
                        .setDomain(HiSapiUtils.getPassDomain(HostReplacementManager.getInstance().getDomain()));
            } else {
                HiSapiManager.getInstance()
                        .setDomain(HiSapiUtils.getPassDomain());
            }
            HiSapiManager.getInstance().setApplicationId(BuildConfig.APPLICATION_ID);
            WalletManager.getInstance().setChannel(BuildConfig.APPLICATION_ID);
            // Runs after the domain and application id are set, because initPassPortAndWallet
            // reads getDomain to initialize the passport manager.
            initPassPortAndWallet();
            LoginLogger.log(type,"bio init start");
        }catch(Throwable e){
            e.printStackTrace();
        }
        LoginLogger.log(LoginLogger.LogTypeEnum.init, "passport init end");
    }

    /**
     * 同意隐私协议后初始化钱包 SDK；已初始化时不再重复
     */
    public void realInitWalletSDK() {
        // Repeats only the wallet step of initPassPortAndWallet: it sets the channel and calls
        // initWallet2, without touching the passport manager.
        WalletManager.getInstance().setChannel(BuildConfig.APPLICATION_ID);
        WalletManager.getInstance().initWallet2(context);
    }

    /**
     * 读取是否关闭崩溃日志
     */
    public final void loadReportLogFlag() {
        //在AndroidManifest.xml中加了数据，表明不统计Crash信息
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // When the key is absent, Bundle.getBoolean returns false, which turns crash and
            // performance reporting off. Only a missing package falls back to true.
            isReportLog = appInfo.metaData.getBoolean("BaiduMobAd_EXCEPTION_LOG");
        } catch (PackageManager.NameNotFoundException e) {
            isReportLog = true;
            e.printStackTrace();
        }
    }

    /**
     * 初始化 HiSapiManager 和钱包
     */
    public void initPassPortAndWallet() {
        LogUtil.d(TAG, "initPassport init HiSapiManager");
        // Uses the domain chosen in initPassport, so calling this directly skips that domain
        // selection.
        HiSapiManager.getInstance().init(
                context, HiSapiManager.getInstance().getDomain());
        LoginLogger.log(LoginLogger.LogTypeEnum.init, "wallet start init");
        WalletManager.getInstance().initWallet2(context);
    }

    /**
     * Called from initMainProcess. Without agreement it returns after a warning, leaving passport,
     * wallet, WebView and performance uninitialized.
     */
    public void initializeAfterUserAgreement(boolean isAgreed) {
        // 是否同意【隐私协议】
        if (!isAgreed) {
            LogUtil.w(TAG, "initializeAfterUserAgreement PrivacyPolicy not Agreed");
            return;
        }

        initPassport();
        WebViewController.initInApplication(this);
        initPerformance(true);
        //在【隐私协议】同意后初始化一些SDK
        FH.setAgreePolicy(this, true);
    }

    /**
     * 初始化主进程
     */
    public final void initMainProcess(boolean isAgreed) {
        // Order matters here: SQLCipher native libraries load before anything can open an
        // encrypted database, and agreement-gated SDKs start before folders, the image loader and
        // plugins are set up.
        engineGroup = new FlutterEngineGroup(this);
        //sqlcipher加载依赖的库
        SQLiteDatabase.loadLibs(getApplicationContext());
        //DNS缓存刷新
        HiDnsLogic.getInstance().initNetworkKey().startRefresh();
        this.setWebViewDataSuffix();
        try {
            // Forces AsyncTask to be loaded and statically initialized on the main thread here,
            // rather than first on whatever worker thread touches it.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "", e);
        }
        // Shadows the static context field. The lambdas and initializers below capture this
        // Application instance.
        final HiApplication context = this;
        initializeAfterUserAgreement(isAgreed);
        // onCreate runs on the main thread, so this handler is bound to the main looper.
        handler = new Handler();
        initFolder();
        ImageLoaderApplication.init(context, Constant.IMAGE_CACHE_DIR);
        HiPluginAPIManager.getInstance().init(context);
        initCrashHandler();

        // 初始化异步服务
        new Thread(() -> context.initAsyncServices(isAgreed)).start();
        JsBridgeConfig.getSetting().setProtocol("BdHiJs").setLoadReadyMethod("onBdHiJsReady");
        VoipContext.setApplication(context);
        VoiceEngine.getInstance().registerVoipLogger();
        AppForegroundTracker appForegroundTracker = new AppForegroundTracker();
        // Each time the app comes to the foreground, the voice SDK state is queried on the task
        // executor, and any Throwable is logged. Going to the background does nothing.
        appForegroundTracker.register(HiApplication.this, new AppForegroundTracker.AppStateListener() {
            @Override
            public void onForeground() {
                TaskExecutor.getInstance().execute(() -> {
                    try {
                        SpilSdkController.getInstance().getState();
                    } catch (Throwable e) {
                        LogUtil.e("HiApplication", "onFront", e);
                    }
                });
            }

            @Override
            public void onBack() {

            }
        });
        ActivityMonitor.init();
        //注册网络状态监听
        NetworkUtil2.registerNetworkReceiver(HiApplication.context);
    }

    public boolean checkAppId(@NonNull String appId) {
        // True only when the argument equals the product_app_id string resource exactly. The
        // @NonNull contract matters because equals is called on the argument.
        return appId.equals(getString(R.string.product_app_id));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Updates the stored system locale first, so applyLocaleIfChanged can compare it with the
        // locale in use.
        LocaleUtil.setSystemLocale(newConfig.locale);
        boolean applyLocale = LocaleUtil.applyLocaleIfChanged(getApplicationContext(), context);
        // Only the main process relaunches, and only when the applied locale actually changed.
        // Other processes keep running with the new locale applied in place.
        if (applyLocale && "".equals(Utils.getProcessNamePostfix(this))) {
            AppRelauncher.getInstance().relaunch();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onCreate() {
        super.onCreate();
        // Marks the start of startup stage timing in epoch milliseconds.
        uiStageCost = System.currentTimeMillis();
        context = this;
        LocaleUtil.setPrefsPackage(Utils.getProcessName(this));
        FH.init(this, "YOUR_FH_APP_ID", "YOUR_FH_APP_KEY", 1);
        HiSapiManager.getInstance().initPrivacyInfoConfig(false);
        // The performance service's own process stops here, skipping logging setup, locale updates
        // and every per-process initialization below.
        if (PerformanceWrapper.getInstance().isLokiService()) {
            return;
        }
        LoginLogger.LogTypeEnum type = LoginLogger.LogTypeEnum.init;
        LoginLogger.log(type, "[START]application.onCreate start");
        boolean isAgreed = PreferenceUtil.isPrivacyPolicyAgreed();
        // Log setup receives the privacy flag, and AppLogConfig raises the level to INFO only in
        // the push process.
        LogUtil.initHiLog(new AppLogConfig(context), false, isAgreed);
        // Locale changes from LocaleUtil are forwarded to the Flutter side through
        // FlutterCommonEvents.
        LocaleUtil.listener = FlutterCommonEvents::onLocaleChanged;
        LocaleUtil.updateLocale(this, null);

        reserved();

        // The postfix is "" for the main process and ":name" for the others.
        String processNamePostfix = Utils.getProcessNamePostfix(this);
        if (processNamePostfix.startsWith(SANDBOXED_PROCESS_POSTFIX)) {
            processNamePostfix = SANDBOXED_PROCESS_POSTFIX;
        }
        new StringBuilder().append("processNamePostfix:").append(processNamePostfix).append(" ").append(isAgreed);
        switch (processNamePostfix) {
            case "":
                initMainProcess(isAgreed);
                LoginLogger.log(type, "application.onCreate end");
                break;

            case POSTFIX_REMOTE_PROCESS:
            case POSTFIX_PUSH_PROCESS:
            case POSTFIX_TOOLS_PROCESS:
                // The tools process alone installs the crash handler, before performance
                // reporting, and loads the SQLCipher libraries afterwards. The remote and push
                // processes only start performance reporting.
                if (POSTFIX_TOOLS_PROCESS.equals(processNamePostfix)) {
                    initCrashHandler();
                }

                initPerformance(isAgreed);

                if (POSTFIX_TOOLS_PROCESS.equals(processNamePostfix)) {
                    SQLiteDatabase.loadLibs(getApplicationContext());
                }
                break;
            case POSTFIX_MEGAPP_PROCESS:
            case POSTFIX_MEGAPP_INSTALLER_PROCESS:
                initPerformance(isAgreed);
                // Gives the plugin processes their own WebView data directory before any WebView
                // can be created there.
                setWebViewDataSuffix();
                initCrashHandler();
                break;
            // Equal to SANDBOXED_PROCESS_POSTFIX, which is where the normalization above sends
            // every sandboxed postfix.
            case ":sandboxed_process":
                initPerformance(isAgreed);
                WebViewController.initInApplication(this);
                break;
            default:
                initPerformance(isAgreed);
        }
    }

    public final void reserved() {
    }

    public final void setWebViewDataSuffix() {
        // On API 28 and above, processes cannot share one WebView data directory, so each non-main
        // process uses its own process name as the suffix. This must happen before the first
        // WebView in that process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !ProcessManager.isMainProcess()) {
            String processName = Utils.getProcessName(this);
            WebView.setDataDirectorySuffix(processName);
        }
    }

    @Override
    public void onLowMemory() {
        // Any failure while clearing the image pipeline's memory caches is logged at debug level
        // and ignored.
        super.onLowMemory();
        try {
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        } catch (Exception e) {
            LogUtil.d(TAG, "", e);
        }
    }

    public void ottoEventPost(final OttoEvent object) {
        // A null event is ignored. Otherwise it is posted inline when called on the main thread,
        // and queued to it when called from another thread.
        Runnable r = () -> postToOttoBus(object);
        if (object != null) {
            runOnUIThread(r);
        }
    }

    public void ottoEventRegister(final Object object) {
        // The registration always reaches the bus on the main thread. From a worker thread it
        // happens asynchronously, after this method returns.
        Runnable r = () -> ottoRegister(object);
        if (object != null) {
            runOnUIThread(r);
        }
    }

    public void ottoEventUnregister(final Object object) {
        // From a worker thread the unregister is queued, so events may still be delivered to the
        // object until the main thread runs it.
        Runnable r = () -> ottoUnregister(object);
        if (object != null) {
            runOnUIThread(r);
        }
    }

    /**
     * Unregisters synchronously on the calling thread, with none of the main-thread marshalling of
     * ottoEventUnregister.
     */
    public void ottoEventUnregisterNow(final Object object) {
        if (object == null) {
            return;
        }
        try {
            OttoBus.get().unregister(object);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "ottoEventUnregisterNow " + object, e);
        }
    }

    public final void initCrashHandler() {
        // Installs the handler's own default handling, then makes it the default
        // uncaught-exception handler for every thread in the process.
        CrashHandler handler = CrashHandler.getInstance();
        handler.installDefaultHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public void registerLocaleReceiver() {
        IntentFilter localeIntentFilter = new IntentFilter();
        localeIntentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Each call registers the same static receiver again on the static context.
        context.registerReceiver(localeChangeReceiver, localeIntentFilter);
    }

    public void registerReceivers(boolean isAgreed) {
        registerLocaleReceiver();
        registerIncomingPhoneStateReceiver(isAgreed);
    }

    public void registerIncomingPhoneStateReceiver(boolean isAgreed) {
        // Only the main process with an agreed privacy policy listens for phone-state changes.
        if (!ProcessManager.isMainProcess() || !isAgreed) {
            return;
        }
        LogUtil.d(TAG, "registerIncomingPhoneStateReceiver init InComingCallReceiver");
        final IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        receiverFilter.setPriority(1000);
        // A new receiver instance is created per call, so calling this twice delivers each
        // broadcast twice.
        registerReceiver(new InComingCallReceiver(), receiverFilter);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Pauses all file downloads and unregisters the network receiver registered in
        // initMainProcess.
        HttpFileDownloadLogic.getInstance().pauseAllDownloads();
        NetworkUtil2.unregisterNetworkReceiver(HiApplication.context);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Levels from TRIM_MEMORY_MODERATE (60) upward, such as COMPLETE (80), clear the image
        // memory cache. Lower levels such as UI_HIDDEN (20) keep it.
        if (level >= TRIM_MEMORY_MODERATE) {
            try {
                ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
            } catch (Exception e) {
                LogUtil.d(TAG, "", e);
            }
        }
    }

    /**
     * A null runnable is dropped.
     */
    public void runOnUIThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable runs immediately. Otherwise the handler, created once on
        // demand, posts it to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            if (handler == null) {
                synchronized (HiApplication.class) {
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                }
            }
            handler.post(runnable);
        }
    }

    public static AppStatus getAppStatus() {
        return HiApplication.appStatus;
    }

    public static HiApplication getInstance(){
        return HiApplication.instance;
    }

    public static boolean isAppStatusConnected() {
        // Only these three states count as connected. CONNECTING, HANDSHACK and every other state
        // make isOnline return false.
        return HiApplication.appStatus == AppStatus.CONNECTION_OK
                || HiApplication.appStatus == AppStatus.LOGIN_READLY
                || HiApplication.appStatus == AppStatus.XP_LOGIN_OK;
    }

    /**
     * IM 长连接是否已登录
     */
    public static boolean isLoggedIn() {
        return NetManager.getInstance().isLoggedIn();
    }

    public static boolean isAppStatusXPLoginOk() {
        return HiApplication.appStatus == AppStatus.XP_LOGIN_OK;
    }

    public boolean isAppPreparing() {
        // True while the device has network but the app status is not yet a connected state, for
        // example during CONNECTING or RETRY with the network up.
        return (!isAppStatusConnected() && NetworkUtil2.isNetworkConnected());
    }

    /**
     * 获取当前应用的appId
     * @return appId 当前应用的appId
     */
    @NonNull
    public String getAppId() {
        return getString(R.string.product_app_id);
    }

    public static boolean isChineseVersion() {
        // Reads language_tag through the static context, so the result follows whatever locale the
        // resources resolve to.
        return HiApplication.context.getResources().getString(R.string.language_tag).equals("zh");
    }

    /**
     *
     * Receiver for locale changes
     *
     */
    public static class LocaleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context paramContext, final Intent paramIntent) {
            // Cached translations are cleared whenever the system locale changes. Any other action
            // is ignored.
            String action = paramIntent.getAction();
            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                TranslateLogic.getInstance().clearAll();
            }
        }
    }

    public boolean compareAndSetFirstStart() {
        // Returns true to exactly one caller per process. Every later or concurrent call gets
        // false.
        return firstStart.compareAndSet(true, false);
    }

    /**
     * The states that appStatus moves through. isAppStatusConnected treats CONNECTION_OK,
     * LOGIN_READLY and XP_LOGIN_OK as connected.
     */
    public enum AppStatus {
        //无网络连接
        NO_NETWORK,
        //连接中（socket连接，登录请求等）
        CONNECTING,
        //重试中
        RETRY,
        //未连接
        NOT_CONNECTION,
        //握手
        HANDSHACK,
        //socket登录过了
        CONNECTION_OK,
        //登录超时
        LOGINFAILD,
        //云端回推数据就绪前的状态
        LOGIN_READLY,
        //小程序登陆成功
        XP_LOGIN_OK,
        //logout
        OFFLINE
    }

    public static boolean isUnitTestOnGoing(){
        return unitTestOnGoing;
    }

    public static void setUnitTestOnGoing(boolean isFinished){
        // Stores the argument as-is as the ongoing flag that isUnitTestOnGoing returns.
        HiApplication.unitTestOnGoing = isFinished;
    }

    public static Bus getEventBus() {
        return OttoBus.get();
    }

    public static void postToOttoBus(OttoEvent object) {
        OttoBus.get().post(object);
    }

    /**
     * Log settings supplied to LogUtil.initHiLog: console output off, reporting on, and the
     * current appStatus name attached to logs.
     */
    public static class AppLogConfig implements LogConfig {
        @NonNull
        public final Context context;

        public AppLogConfig(@NonNull Context context) {
            this.context = context;
        }

        @Nullable
        @Override
        public BaseLogCenter.LogLevel getLogLevel() {
            // The push process logs at INFO. Returning null for every other process leaves the
            // level to the log center's own default.
            String processName = Utils.getProcessName(context);
            if (processName != null && processName.endsWith(POSTFIX_PUSH_PROCESS)) {
                return BaseLogCenter.LogLevel.INFO;
            }
            return null;
        }

        @Override
        public boolean isConsoleEnabled() {
            return false;
        }

        @Override
        public boolean isReportEnabled() {
            return true;
        }

        @Override
        public String getAppStatus() {
            return HiApplication.getAppStatus().toString();
        }

        @NonNull
        @Override
        public Context getContext() {
            return context;
        }
    }

}
