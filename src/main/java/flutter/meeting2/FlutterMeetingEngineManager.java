/*
 * Manages one shared Flutter engine for the meeting screens and the routes pushed onto it. A
 * lazily created singleton builds the engine once in initMeetingEngine: it sets a placeholder
 * initial route carrying the current user's JSON, registers plugins and the host/Flutter channels,
 * caches the engine under ENGINE_ID and runs a Dart entrypoint chosen by locale. The push methods
 * then add the AR setting, prepare and main container routes through the engine's navigation
 * channel. Two flags, mainPageShown and preparePageShown, block duplicate pushes; the pop, switch
 * and change methods delegate to handlers and adjust those flags. release undoes the
 * registrations, posts engine destruction to the main thread and resets all state, and
 * initMeetingEngine must run before any push because getEngine() returns null until then.
 */
package flutter.meeting2;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.UiThread;

import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.event.UserInfoEventHandler;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.voice.flutter.channel.ARSettingHostImpl;
import com.baidu.hi.voice.flutter.channel.MeetingFlutterApiHandler;
import com.baidu.hi.voice.persenter.ConfEntrancePresenter;
import com.baidu.hi.webapp.core.flutterwebview.FlutterWebViewPlugin;

import io.flutter.FlutterInjector;

import io.flutter.embedding.engine.FlutterEngine;

import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import app.meeting.flutter.MeetingPigeonApi;

import app.jallevan.JalleVanEnginePlugin;
import app.jallevan.JallevanPhoneEventHandler;
import app.jallevan.EventSender;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Map;

/**
 * 会议新框架由flutterEngine管理类，flutterEngine是共享的
 * 管理meeting和外部的Flutter页面跳转
 * 以及共享的flutterEngine生命周期管理
 */
public class FlutterMeetingEngineManager {
    public static final String TAG = "FlutterMeetingEngineManager";

    /**
     * Key under which the engine is attached to Flutter2HostApi, HostToFlutterRouter and
     * FlutterEngineCache; release detaches and removes by the same key.
     */
    public static final String ENGINE_ID = "FLUTTER_MEETING_ENGINE_ID";

    // 页面的路由名字
    public static final String PLACEHOLDER_PAGE = "BifSpilPlaceholderPage";
    public static final String MAIN_CONTAINER_PAGE = "MediaMainContainerPage";
    public static final String PREPARE_PAGE = "BIFMeetingPreparePage";
    public static final String AR_SETTING_PAGE = "BifArSettingPage";

    /**
     * Null until initMeetingEngine finishes and again after release.
     */
    public FlutterEngine flutterEngine;
    public boolean engineInitialized = false;

    /**
     * Set by pushConfMainPage, changeToMain and switchArSettingToMain; cleared only by
     * popToEmptyPage and release, so a stale true silently ignores later pushes.
     */
    public boolean mainPageShown = false;
    public boolean preparePageShown = false;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference before
     * construction is visible to other threads.
     */
    public static volatile FlutterMeetingEngineManager instance;

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from creating two managers.
     */
    public static FlutterMeetingEngineManager getInstance() {
        if(instance == null) {
            synchronized (FlutterMeetingEngineManager.class){
                if(instance == null) {
                    instance = new FlutterMeetingEngineManager();
                }
            }
        }
        return instance;
    }

    @UiThread
    public void initMeetingEngine() {
        // Repeated calls return early, so at most one engine exists until release clears the flag.
        if (engineInitialized) {
            return;
        } else {
            VoipFacade.logInfo(TAG, "initMeetingEngine");
            // Starts the VOIP SDK log thread on every fresh initialization, including one after
            // release.
            bindVoipLogger();
            // 新建flutter引擎
            String entrypoint = LocaleUtil.getLocale().getLanguage() + "Main";
            DartExecutor.DartEntrypoint dartEntrypoint = new DartExecutor.DartEntrypoint(
                    FlutterInjector.instance().flutterLoader().findAppBundlePath(),
                    entrypoint
            );
            FlutterEngine engine = new FlutterEngine(com.baidu.hi.voip.VoipContext.application);
            // 配置启动页
            Uri.Builder builder = Uri.parse(PLACEHOLDER_PAGE).buildUpon();
            String userInfo = new UserInfoEventHandler().getUserInfoJson();
            if (userInfo != null) {
                builder.appendQueryParameter("currentUser", userInfo);
            }
            // Must be set before executeDartEntrypoint, because Flutter reads the initial route
            // only when Dart starts.
            engine.getNavigationChannel().setInitialRoute(builder.build().toString());
            // 注册Plugin
            engine.getPlugins().add(new JalleVanEnginePlugin());
            engine.getPlugins().add(new FlutterWebViewPlugin(true));
            // 注册api通道
            Flutter2HostApi.getInstance().attachEngine(ENGINE_ID, engine);
            HostToFlutterRouter.getInstance().attachEngine(ENGINE_ID, engine);
            FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
            MeetingFlutterApiHandler.getInstance().bindFlutterEngine(engine);
            MeetingPigeonApi.getInstance().register();
            ARSettingHostImpl.getInstance().onAttachedToEngine(engine);
            // 启动引擎
            engine.getDartExecutor().executeDartEntrypoint(dartEntrypoint);
            // The fields are assigned only after the entrypoint starts, and the SDK status update
            // below is sent after both are set.
            flutterEngine = engine;
            engineInitialized = true;
            // flutter已启动
            MeetingFlutterApiHandler.getInstance().sendSdkStatusUpdate();
        }
    }

    @UiThread
    public void popArSetting() {
        VoipFacade.logInfo(TAG, "popArSetting");
        // Only tells Flutter to close the page; no flag changes, since pushArSettingPage records
        // none.
        MeetingFlutterApiHandler.getInstance().notifyCloseArSetting();

    }

    @UiThread
    public void popPreparePage() {
        VoipFacade.logInfo(TAG, "popPreparePage");
        // preparePageShown stays true here; only popToEmptyPage or release clears it.
        ConfEntrancePresenter.sendClosePage();
    }

    @UiThread
    public void popToEmptyPage() {
        VoipFacade.logInfo(TAG, "popToEmptyPage");
        // Resets both flags without touching the navigation stack itself.
        mainPageShown = false;
        preparePageShown = false;
    }

    @UiThread
    public void pushArSettingPage(Map<String, Object> params) {
        // 有会议主页或者有准备页则不跳转
        if (preparePageShown || mainPageShown) {
            VoipFacade.logInfo(TAG, "pushArSettingPage ignore" + params);
            return;
        }
        VoipFacade.logInfo(TAG, "pushArSettingPage" + params);
        Uri.Builder builder = Uri.parse(AR_SETTING_PAGE).buildUpon();
        if (params != null) {
            for (Map.Entry<String, Object> param: params.entrySet()) {
                // Each value goes through String.valueOf, so a null value is sent as the text
                // "null"; {a=1} yields "BifArSettingPage?a=1".
                builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        // Requires initMeetingEngine first; otherwise getEngine returns null and this throws
        // NullPointerException.
        getEngine().getNavigationChannel().pushRoute(builder.toString());
    }

    @UiThread
    public void switchArSettingToMain() {
        VoipFacade.logInfo(TAG, "arSettingChangeToMain");
        // Marks the main page as shown, so later pushConfMainPage and pushArSettingPage calls are
        // ignored.
        mainPageShown = true;
        MeetingFlutterApiHandler.getInstance().notifyArToMainContainer();
    }

    @UiThread
    public void changeToMain() {
        VoipFacade.logInfo(TAG, "changeToMain");
        mainPageShown = true;
        ConfEntrancePresenter.sendToContainer();
    }

    @UiThread
    public void pushConfPreparePage(Map<String, Object> params) {
        // Only the prepare flag is checked; a shown main page does not block this push.
        if (preparePageShown) {
            VoipFacade.logInfo(TAG, "pushConfPreparePage ignore" + params);
            return;
        }
        VoipFacade.logInfo(TAG, "pushConfPreparePage" + params);
        preparePageShown = true;
        Uri.Builder builder = Uri.parse(PREPARE_PAGE).buildUpon();
        if (params != null) {
            for (Map.Entry<String, Object> param: params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        getEngine().getNavigationChannel().pushRoute(builder.toString());
    }

    @UiThread
    public void pushConfMainPage(String params) {
        if (mainPageShown) {
            VoipFacade.logInfo(TAG, "pushConfMainPage ignore" + params);
            return;
        } else {
            VoipFacade.logInfo(TAG, "pushConfMainPage" + params);
            mainPageShown = true;
            Uri.Builder builder = Uri.parse(MAIN_CONTAINER_PAGE).buildUpon();
            builder.appendQueryParameter("animated", "0");
            if (!TextUtils.isEmpty(params)) {
                // Params are Base64-encoded URL-safe without line breaks, so arbitrary text
                // travels as one query value; for example "{}" becomes "e30=" (padding kept)
                // before Uri.Builder escapes it.
                builder.appendQueryParameter("params", Base64.encodeToString(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
            }
            getEngine().getNavigationChannel().pushRoute(builder.toString());
        }
    }

    public void release() {
        if (!engineInitialized) {
            VoipFacade.logInfo(TAG, "release ignore");
            return;
        }
        VoipFacade.logInfo(TAG, "release");
        Flutter2HostApi.getInstance().detachEngine(ENGINE_ID, flutterEngine);
        HostToFlutterRouter.getInstance().detachEngine(ENGINE_ID, flutterEngine);
        FlutterEngineCache.getInstance().remove(ENGINE_ID);
        ARSettingHostImpl.getInstance().removeHandler();
        // Destroyed on the main thread, after the hide FlutterCallLogic posted has taken the
        // floating window off this engine.
        ThreadDispatcher.getInstance().postMain(flutterEngine::destroy);
        // With the flag cleared, the next initMeetingEngine builds a brand-new engine and
        // re-registers everything.
        engineInitialized = false;
        flutterEngine = null;
        mainPageShown = false;
        preparePageShown = false;
    }


    /**
     * Maps Android log levels onto VoipFacade with a "VOIP_SDK " tag prefix: INFO goes to logInfo,
     * WARN to logNotice, ERROR to logError with no throwable, and every other level, including
     * DEBUG and VERBOSE, to logDebug.
     */
    public static void bindVoipLogger() {
        JallevanPhoneEventHandler.startLogThread(new EventSender() {
            @Override
            public void send(int level, String tag, String message) {
                switch (level) {
                    case Log.INFO:
                        VoipFacade.logInfo("VOIP_SDK " + tag, message);
                        break;
                    case Log.WARN:
                        VoipFacade.logNotice("VOIP_SDK " + tag, message);
                        break;
                    case Log.ERROR:
                        VoipFacade.logError("VOIP_SDK " + tag, message, null);
                        break;
                    default:
                        VoipFacade.logDebug("VOIP_SDK " + tag, message);
                        break;
                }
            }
        });
    }

    /**
     * Null before initialization and after release.
     */
    public FlutterEngine getEngine() {
        return flutterEngine;
    }

    public boolean isInitialized() {
        return engineInitialized;
    }

    public boolean isMainPageShown() {
        return mainPageShown;
    }

    public boolean isPreparePageShown() {
        return preparePageShown;
    }
}
