/*
 * PerformanceSDK is a singleton front end for crash and performance monitoring. initSdk prepares
 * the app runtime and configuration. initialize then installs Loki crash tracking, startup
 * counting and the ANR and looper monitors; cloud control runs only where a_2.i() is true. In the
 * Loki service process, tryInitLokiService sets up the log processor and uploader instead. An
 * optional ExtraDataProvider adds JSON fields to Java and native crash records through the
 * handlers' onAttachExtra hooks, and it supplies service-side extra data through getExtraData.
 */
package com.baidu.hi.perfsdk;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.android.common.others.java.Supplier;
import com.baidu.pyramid.runtime.multiprocess.f_2;
import com.baidu.searchbox.StartupCountStatsController;
import com.baidu.searchbox.cloudcontrol.CloudControlManager;
import com.baidu.searchbox.common.runtime.AppRuntime;
import com.baidu.searchbox.common.runtime.AppRuntimeInit;
import com.baidu.searchbox.config.AppConfig;
import com.baidu.searchbox.logsystem.basic.LogSystemProcessor;
import com.baidu.searchbox.logsystem.basic.Loki;
import com.baidu.searchbox.logsystem.basic.javacrash.BaseProcessExceptionListener;
import com.baidu.searchbox.logsystem.basic.javacrash.BaseUncaughtExceptionHandler;
import com.baidu.searchbox.logsystem.basic.upload.BaseUploaderStrategy;
import com.baidu.searchbox.logsystem.basic.upload.LogSystemUploaderStrategy;
import com.baidu.searchbox.logsystem.logsys.eventscene.handler.ForwardingDeviceEventSceneHandler;
import com.baidu.searchbox.perfframe.PerfFrame;
import com.baidu.searchbox.ruka.Ruka;
import com.baidu.ubc.g0_2;
import com.baidu.ubc.h0_2;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import app.diagnostics.LokiDeviceEventHandler;
import app.diagnostics.LokiProcessEventHandler;

import config.ConfigManager;

import crash.NativeCrashTrigger;
import crash.NativeLokiCallback;

public class PerformanceSDK {
    /**
     * Identifier sent with every Flutter performance submission from submitFlutterPerf.
     */
    public static final String PERF_ID = "2301";

    /**
     * Fixed at ADVANCE, so initialize and tryInitLokiService always take the custom-handler
     * branches; DEFAULT would use Loki's stock initialisation.
     */
    public static final LokiInitType INIT_TYPE = LokiInitType.ADVANCE;

    public static final PerformanceSDK INSTANCE = new PerformanceSDK();

    /**
     * The anonymous handlers and getExtraData read this field each time they run rather than
     * capturing it once, so a provider set after initialize is still used.
     */
    public ExtraDataProvider extraProvider;

    public String channel;

    public String version;

    /**
     * Read only in initSdk: when it is false, h0_2.a(app) is called, and the value is also passed
     * to AppConfig.init.
     */
    public boolean initialized;

    public boolean privacyAgreed;

    public static PerformanceSDK getInstance() {
        return INSTANCE;
    }

    public void initLogSystem() {
        h0_2.b();
    }

    /**
     * Initialize performance statistics
     *
     * @param context -
     */
    public void initialize(@NonNull final Context context) {
        if (INIT_TYPE == LokiInitType.DEFAULT) {
            Loki.init(context);
            Loki.initNative(context);
        } else if (INIT_TYPE == LokiInitType.ADVANCE) {
            startAdvancedLoki(context);
        }
        // Startup counting is reset and started for both init types, after crash tracking has been
        // installed.
        StartupCountStatsController.resetDefaultUploadID();
        StartupCountStatsController.init();
        // g0_2.a() and the cloud-control request run only when a_2.i() returns true; other
        // processes skip both.
        if (com.baidu.pyramid.runtime.multiprocess.a_2.i()) {
            g0_2.a();
            CloudControlManager.getInstance().requestCloudControl("0");
        }
        Ruka.startAnrMonitor(context);
        Ruka.startLooperMonitor(context);
    }

    /**
     * Returns true only in the Loki service process, after setting up the service side; in any
     * other process it returns false and does nothing.
     */
    public boolean tryInitLokiService() {
        if (Loki.isLokiService(com.baidu.pyramid.runtime.multiprocess.a_2.d())) {
            if (INIT_TYPE == LokiInitType.DEFAULT) {
                Loki.initService();
            } else {
                initLokiServiceProcess();
            }
            return true;
        }
        return false;
    }

    /**
     * Installs a custom uncaught-exception handler for Java crashes and a callback for native
     * crashes. Both merge provider data into the crash JSON. Native setup is handed to a new
     * thread, so this method returns without waiting for it.
     */
    public final void startAdvancedLoki(@NonNull final Context context) {
        // Handed to the handler as a factory; createProcessPlugins builds a new list on each call.
        final Supplier supplier = PerformanceSDK::createProcessPlugins;

        final List<BaseProcessExceptionListener> listeners = new LinkedList<>();
        // Each override only delegates to the base listener, leaving hook points for the start,
        // success and failure of exception processing.
        listeners.add(new BaseProcessExceptionListener() {
            @Override
            public void onProcessExceptionFail(@NonNull final Thread.UncaughtExceptionHandler handler, @NonNull final Throwable e, @NonNull final Throwable exception) {
                super.onProcessExceptionFail(handler, e, exception);
            }

            @Override
            public void onProcessExceptionStart(@NonNull final Thread.UncaughtExceptionHandler handler, @NonNull final Throwable e) {
                super.onProcessExceptionStart(handler, e);
            }

            @Override
            public void onProcessExceptionSuccess(@NonNull final Thread.UncaughtExceptionHandler handler, @NonNull final Throwable e) {
                super.onProcessExceptionSuccess(handler, e);
            }
        });

        final BaseUncaughtExceptionHandler baseHandler = new BaseUncaughtExceptionHandler(context, listeners, supplier) {

            @Override
            public void onAttachExtra(@NonNull final Context context, @NonNull final JSONObject object) {
                // Provider fields are added to the same object after the base fields; with no
                // provider, the record stays as the base wrote it.
                super.onAttachExtra(context, object);
                if (extraProvider != null) {
                    extraProvider.attachExtraData(object);
                }
            }

            @Override
            public void onDisasterRecovery(@NonNull final Context context) {
                super.onDisasterRecovery(context);
            }
        };
        // The launch time is taken when monitoring is installed and set on the handler before
        // Loki.init receives it.
        baseHandler.setProcessLaunchTime(System.currentTimeMillis());
        Loki.init(context, baseHandler);
        // Tracking starts only after Loki.init has been given the handler.
        Loki.startTrack();

        final Supplier nativeSupplier = PerformanceSDK::createNativePlugins;
        // Native counterpart of the handler above; it is built on the calling thread so the
        // context is captured before the background thread starts.
        final NativeLokiCallback nativeCallback = new NativeLokiCallback(context, nativeSupplier) {
            @Override
            public void onAttachExtra(@NonNull final Context context, @NonNull final JSONObject object) {
                super.onAttachExtra(context, object);
                if (extraProvider != null) {
                    extraProvider.attachExtraData(object);
                }
            }

            @Override
            public void onDisasterRecovery(@NonNull final Context context) {
                super.onDisasterRecovery(context);
            }
        };

        // Native initialisation runs on a new unnamed thread.
        new Thread(() -> initNativeLoki(nativeCallback)).start();
    }

    /**
     * Wires the service-side pipeline. Device events go through a forwarding handler to
     * LokiDeviceEventHandler, and logs are processed by LogSystemProcessor with a single uploader
     * strategy. App extra data is fetched through getExtraData each time Loki asks for it.
     */
    public final void initLokiServiceProcess() {
        final ForwardingDeviceEventSceneHandler eventSceneHandler = new ForwardingDeviceEventSceneHandler();
        eventSceneHandler.addEventHandleCallback(new LokiDeviceEventHandler());

        final List<BaseUploaderStrategy> list = new LinkedList<>();
        list.add(new LogSystemUploaderStrategy(true, true));

        final LogSystemProcessor processor = new LogSystemProcessor(eventSceneHandler, list);

        Loki.initService(processor);
        Loki.setAppExtraCall(this::getExtraData);
    }

    /**
     * This and createNativePlugins each return a new list holding one LokiProcessEventHandler on
     * every call.
     */
    public static List createProcessPlugins() {
        final List list = new LinkedList<>();
        list.add(new LokiProcessEventHandler());
        return list;
    }

    public static void initNativeLoki(final NativeLokiCallback callback) {
        // Uses the global application context from AppRuntime rather than the context passed to
        // startAdvancedLoki.
        Loki.initNative(AppRuntime.getAppContext(), callback, true);
    }

    public static List createNativePlugins() {
        final List list = new LinkedList<>();
        list.add(new LokiProcessEventHandler());
        return list;
    }

    /**
     * Returns null when no provider is set; otherwise the provider builds a new object on each
     * call.
     */
    private JSONObject getExtraData() {
        return extraProvider == null ? null : extraProvider.createExtraData();
    }

    /**
     * Submits one Flutter performance record tagged with PERF_ID. The frame is built with static,
     * dynamic, page-trace and main-stack collection enabled. The caller's timestamp and the
     * current time are both passed to it.
     */
    public void submitFlutterPerf(long timestamp, String obj, String method, String action) {
        PerfFrame perfFrame = new PerfFrame.Builder()
                .setNeedStaticperf(true)
                .setNeedPageTrace(true)
                .setNeedMainStackTrace(true)
                .setNeedDynamicperf(true)
                .create();
        // If the builder returns no frame, the submission is skipped.
        if (perfFrame != null) {
            perfFrame.submitPerformanceData(PERF_ID, "flutter", timestamp,
                    System.currentTimeMillis(), obj, method, action);
        }
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setExtraProvider(ExtraDataProvider provider) {
        this.extraProvider = provider;
    }

    public void setInitialized(boolean value) {
        initialized = value;
    }

    public void setPrivacyAgreed(boolean agreed) {
        this.privacyAgreed = agreed;
    }

    public ExtraDataProvider getExtraProvider() {
        return extraProvider;
    }

    public boolean getInitialized() {
        return initialized;
    }

    public boolean getPrivacyAgreed() {
        return privacyAgreed;
    }

    /**
     * The channel must be set before this call, because it is copied into ConfigManager only here;
     * a later setChannel changes just this object's field.
     */
    public void initSdk(Application app) {
        if (!getInitialized()) {
            h0_2.a(app);
        }
        AppRuntimeInit.onApplicationattachBaseContext(app);
        f_2.b(app);
        // The current initialized flag becomes AppConfig.init's third argument.
        AppConfig.init(false, false, initialized, false);
        ConfigManager.getInstance().setChannel(channel);
    }

    public void triggerNativeCrash() {
        NativeCrashTrigger.nativeCrash();
    }

    public void triggerNativeCrashpad() {
        NativeCrashTrigger.nativeCrashpad();
    }

    /**
     * Performs the same process check as tryInitLokiService, without any initialisation.
     */
    public boolean isLokiServiceProcess() {
        return Loki.isLokiService(com.baidu.pyramid.runtime.multiprocess.a_2.d());
    }

    /**
     * createExtraData builds a new object for the service side, while attachExtraData adds fields
     * to an object the crash handlers have already filled.
     */
    public interface ExtraDataProvider {
        JSONObject createExtraData();

        JSONObject attachExtraData(JSONObject object);
    }

    public enum LokiInitType {
        DEFAULT,
        ADVANCE
    }
}
