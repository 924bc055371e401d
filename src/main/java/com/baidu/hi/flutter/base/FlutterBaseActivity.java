/*
 * Base Flutter host activity that derives its engine, Dart entrypoint and initial route from
 * intent extras, and wraps the Flutter lifecycle with swipe-back, custom transitions, pad
 * orientation handling and bus wiring. onCreate sets the orientation, registers with the activity
 * stack, the UI event hub and the Otto bus, and creates the swipe helper. onDestroy undoes these
 * and detaches the engine when destroyEngines() allows. provideFlutterEngine reuses
 * mEngineBindings or creates one from getDartEntrypointFunctionName, getInitialRoute and
 * getEngineId. UI messages run from uiHandler through handleMessage into the Dispatcher, and
 * contact-selection results are forwarded to selectCallback.
 */
package com.baidu.hi.flutter.base;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.flutter.event.UserInfoEventHandler;
import com.baidu.hi.logic.FollowLogic;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.ui.swipe.SwipeBackHelper;
import com.baidu.hi.ui.swipe.SwipeBackLayout;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PadCheckUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.webapp.core.flutterwebview.SelectResultListener;
import com.squareup.otto.Subscribe;

import app.permission.PermissionUtil;

import flutter.bridge.EngineRestartListener;
import flutter.bridge.FlutterBindingsDelegate;
import flutter.bridge.FlutterHost;
import flutter.bridge.FlutterHostUtils;
import flutter.bridge.FlutterPageEngine;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import ui.activity.ActivityStyleController;
import ui.activity.TranslucentUtils;

public class FlutterBaseActivity extends FlutterActivity
        implements FlutterHost, EngineRestartListener, ActivityStyleController, SelectResultListener {
    public static final String MAIN = "Main";
    public static final String TAG = "FlutterBaseActivity";
    /**
     * When true on an Android O (API 26) phone, onCreate requests SCREEN_ORIENTATION_BEHIND
     * instead of portrait.
     */
    public boolean isTransActivity = false;
    /**
     * Created on first use by provideFlutterEngine, then reattached on later calls; onDestroy
     * detaches it only when destroyEngines() returns true.
     */
    public FlutterPageEngine mEngineBindings;
    /**
     * Set to true in onFlutterUiDisplayed; nothing in this class sets it back to false.
     */
    public boolean isFlutterUiDisplayed;
    /**
     * Target of all four selection callbacks; while it is null, their results are dropped.
     */
    public SelectCallback selectCallback;

    /**
     * Snapshot of the last configuration, taken in onCreate and after each onConfigurationChanged;
     * onConfigurationChanged reads it before replacing it, so onCreate must have run first.
     */
    public Configuration oldConfiguration;
    /**
     * Setting this to false stops onConfigurationChanged from re-requesting an orientation.
     */
    public boolean needUpdateOrientation = true;
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.d("PadCheckUtils",oldConfiguration.screenWidthDp+":"+newConfig.screenWidthDp);
        LogUtil.d("PadCheckUtils",oldConfiguration.orientation+":"+newConfig.orientation);
        // Only a change that keeps the orientation, such as a size change, re-requests the
        // orientation from Utils.getPadColumnCount; a rotation just refreshes the snapshot below.
        if(oldConfiguration.orientation == newConfig.orientation && needUpdateOrientation){
            LogUtil.d("PadCheckUtils","FlutterBaseActivity大小变更");
            setRequestedOrientation(Utils.getPadColumnCount(this));
        }
        // Copied rather than referenced, so the next comparison sees this moment's values and not
        // a later, mutated object.
        oldConfiguration = new Configuration(getResources().getConfiguration());
    }
    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity reachable; a
     * message arriving after the activity is collected is dropped.
     */
    public static class WeakActivityHandler extends Handler {
        public final WeakReference<FlutterBaseActivity> ref;

        public WeakActivityHandler(FlutterBaseActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            FlutterBaseActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    public FlutterAliveDetectionPresenter aliveDetector = new FlutterAliveDetectionPresenter(this);

    /**
     * Routing table that handleMessage consults for every UI message this activity receives.
     */
    public final Dispatcher messageDispatcher = new Dispatcher();

    /**
     * Routes UI messages by what to the callbacks pages register for them.
     */
    public static class Dispatcher {
        /**
         * Keyed by Message.what, with one callback per key.
         */
        public final android.util.SparseArray<Handler.Callback> callbacks = new android.util.SparseArray<>();

        /**
         * Registering a second callback for the same what replaces the first one.
         */
        public void register(int what, Handler.Callback callback) {
            callbacks.put(what, callback);
        }

        /**
         * Returns false when no callback is registered for msg.what; otherwise it returns whatever
         * the callback returns.
         */
        public boolean handleMessage(Message msg) {
            Handler.Callback callback = callbacks.get(msg.what);
            return callback != null && callback.handleMessage(msg);
        }
    }

    /* init handler */
    public Handler initHandler() {
        // Always the same uiHandler instance, so the register call in onCreate and the unregister
        // call in onDestroy match.
        return uiHandler;
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * activity.
     */
    public final WeakActivityHandler uiHandler = new WeakActivityHandler(this);

    /**
     * 获取className
     *
     * @return
     */
    public String getClassName() {
        // Used as the log tag by most methods here; a subclass that overrides it changes those
        // tags.
        return "FlutterBaseActivity";
    }

    /**
     * The ActivityStyleController hooks below do nothing or return defaults (false, 0); a subclass
     * needing status or navigation bar styling has to override them.
     */
    @Override
    public void setHideNavigation() {

    }

    @Override
    public boolean getHideNavigation() {
        return false;
    }

    @Override
    public void setStatusBarFullScreen() {

    }

    @Override
    public boolean getIsLightStatusBar() {
        return false;
    }

    @Override
    public void setStatusBarColor() {

    }

    @Override
    public void setCustomizeColor(int color, boolean isTranslucent) {

    }

    @Override
    public void setCustomizeColor(int color, int bgAlpha) {

    }

    @Override
    public void setCustomizeNaviBar(int color) {

    }

    @Override
    public int getCustomizeNaviBar() {
        return 0;
    }

    /**
     * 以下内容为支持框架左滑归位
     */
    public SwipeBackHelper swipeBackHelper;

    /**
     * 打开或关闭滑动退出功能
     */
    @Override
    public void setSwipeBackEnable(boolean enable) {
        // Skipped when USE_SWIPE_BACK is false, because swipeBackHelper is only created in
        // onCreate while the flag is true.
        if (USE_SWIPE_BACK) {
            getSwipeBackLayout().setEnableGesture(enable);
        }
    }

    /**
     * 获取SwipeBackLayout
     */
    @Override
    public com.baidu.hi.ui.swipe.SwipeBackLayout getSwipeBackLayout() {
        // Requires swipeBackHelper, which exists only after onCreate has run with USE_SWIPE_BACK
        // true.
        return swipeBackHelper.getSwipeBackLayout();
    }

    /**
     * 使用本Activity退出滑动归位功能
     */
    @Override
    public void scrollToFinishActivity() {
        TranslucentUtils.convertToTranslucentDefault(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * Read in onCreate, onPostCreate, findViewById, finish and the start helpers; change it before
     * onCreate, or the helper and the later checks disagree.
     */
    public boolean USE_SWIPE_BACK = true;

    /**
     * Falls back to the swipe-back helper's views only when the activity's own hierarchy has no
     * view with that id.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findViewById(int id) {
        View v = super.findViewById(id);
        if (USE_SWIPE_BACK && v == null && swipeBackHelper != null) {
            return (T) swipeBackHelper.findViewById(id);
        }
        return (T) v;
    }

    public void makeSwipeBackground(Intent intent, boolean fromLeft) {
        LogUtil.i(TAG, "Swipe::makeSwipeBackground " + USE_SWIPE_BACK);
        if (!USE_SWIPE_BACK) {
            return;
        }

        SwipeBackLayout.makeSwipeBackground(intent, fromLeft);
    }

    @Override
    public void finish() {
        LogUtil.d(getClassName(), "finish() called");

        // Swipe-back views are cleaned before super.finish(), and the slide-out transition is set
        // right after finish so that overridePendingTransition applies to it.
        swipeBackViewClean();
        super.finish();

        overridePendingTransition(R.anim.act_finish_in_from_left,
                R.anim.act_finish_out_to_right);
    }

    public void swipeBackViewClean() {
        if (USE_SWIPE_BACK) {
            com.baidu.hi.ui.swipe.SwipeBackLayout.swipeBackViewClean();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        makeSwipeBackground(intent, false);

        // Every plain startActivity prepares the swipe background and slides the new page in from
        // the right while this one moves out to the left.
        super.startActivity(intent, ActivityOptions.makeCustomAnimation(this,
                R.anim.act_start_in_from_right,
                R.anim.act_start_out_to_left).toBundle());
    }

    /** Starts with no animation in either direction. */
    public void cleanStartActivity(Intent intent) {
        makeSwipeBackground(intent, false);
        super.startActivity(intent, ActivityOptions.makeCustomAnimation(this, 0, 0).toBundle());
    }

    /**
     * Prepares no swipe background and sets only an exit animation for this activity.
     */
    public void scaleOutStartActivity(Intent intent) {
        super.startActivity(intent, ActivityOptions.makeCustomAnimation(this, 0, R.anim.activity_exit_out).toBundle());
    }

    /**
     * Skips both swipeBackViewClean and the slide animation that finish() adds.
     */
    public void cleanFinish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /** A context whose configuration carries the app's current night mode, for drawables picked by it. */
    public Context getContextForCurrentNightMode() {
        Configuration config = new Configuration(getResources().getConfiguration());
        // Clears the night bits of uiMode and ORs in the app's mode; with the system in day mode
        // and the app in night mode, the result carries the app's night value, and the other
        // uiMode bits are unchanged.
        config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Utils.getUiMode(HiApplication.context);
        return createConfigurationContext(config);
    }

    // 从底部划出
    public void startActivityBottom(Intent intent) {
        LogUtil.d(TAG, "Swipe::startActivityBottom");
        makeSwipeBackground(intent, false);

        ActivityOptions options = ActivityOptions.makeCustomAnimation(this,
                R.anim.act_start_in_from_bottom,
                R.anim.act_start_default);
        // Only this start variant catches ActivityNotFoundException, which it logs and swallows.
        try {
            super.startActivity(intent, options.toBundle());
        } catch (ActivityNotFoundException ex) {
            LogUtil.e(TAG, "", ex);
        }
    }


    @Override
    @NonNull
    public FlutterActivityLaunchConfigs.BackgroundMode getBackgroundMode() {
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.w(getClassName(), "action is null");
            return FlutterActivityLaunchConfigs.BackgroundMode.opaque;
        }
        // The extra must hold the exact name of a BackgroundMode constant such as "opaque" or
        // "transparent"; valueOf throws for any other string, and when the extra is missing the
        // result is opaque.
        if (intent.hasExtra("cus_background_mode")) {
            return FlutterActivityLaunchConfigs.BackgroundMode.valueOf(getIntent().getStringExtra("cus_background_mode"));
        } else {
            return FlutterActivityLaunchConfigs.BackgroundMode.opaque;
        }
    }

    @Override
    public void onPostCreate(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (USE_SWIPE_BACK) {
            if (getIntent() != null) {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    // An absent key reads as false, so swipe back stays enabled unless the intent
                    // explicitly disables it.
                    boolean disabled = bundle.getBoolean("INTENT_KEY_DISABLE_SWIPE_BACK");
                    if (disabled) {
                        setSwipeBackEnable(false);
                    }
                }
            }

            swipeBackHelper.onPostCreate(true);
        }
    }

    /**
     * 设置Flutter请求出入口
     *
     * @return
     */
    @NonNull
    @Override
    public String getDartEntrypointFunctionName() {
        // The locale language is prefixed to the entrypoint name: under English with no extra the
        // result is "enMain", and with the extra "Chat" it is "enChat".
        String language = LocaleUtil.getCurrentLocale().getLanguage();
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("extra_dart_entrypoint"))) {
            String defValue = language + MAIN;
            LogUtil.w(getClassName(), "getDartEntrypointFunctionName==" + defValue);
            return defValue;
        }
        String res = language + getIntent().getStringExtra("extra_dart_entrypoint");
        LogUtil.w(getClassName(), "getDartEntrypointFunctionName==" + res);
        return res;
    }

    /**
     * 设置flutter需要跳转的路由
     *
     * @return
     */
    @NonNull
    @Override
    public String getInitialRoute() {
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.w(getClassName(), "action is null");
            return "/";
        }
        // Only an intent with action "start" gets a route built from the router, its params and
        // the current user; any other action, including none, opens "/".
        if ("start".equals(intent.getAction())) {
            Uri.Builder uriBuilder = Uri.parse(getRouter()).buildUpon();
            Map params = getRouterParams();
            // Values are stringified with String.valueOf, so a null value becomes "null"; router
            // "/chat" with {id=5} gives "/chat?id=5&currentUser=…", ordered by map iteration.
            if (params != null) {
                Iterator it = params.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = (Map.Entry) it.next();
                    uriBuilder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // The current user's JSON is appended after all router params and is left out when it
            // is null.
            String json = new UserInfoEventHandler().getUserInfoJson();

            if (json != null) {
                uriBuilder.appendQueryParameter("currentUser", json);
            }
            LogUtil.d(getClassName(), "getInitialRoute:" + uriBuilder.toString());
            return uriBuilder.toString();
        } else {
            return "/";
        }
    }

    /**
     * flutter路由的外部传递进来
     *
     * @return
     */
    @NonNull
    @Override
    public String getRouter() {
        Intent intent = getIntent();
        if (intent == null) {
            return "/";
        }
        // A missing extra and an empty value both fall back to "/", but only a missing extra is
        // logged as an error.
        if (!intent.hasExtra("router")) {
            LogUtil.e(getClassName(),
                    "Oops! The activity url are *MISSED*! You should override the |getUrl|,"
                            + " or set url via |CachedEngineIntentBuilder.url|.");
            return "/";
        }

        String url = getIntent().getStringExtra("router");
        if (url == null || url.isEmpty()) {
            url = "/";
        }
        return url;
    }

    /**
     * 获取flutter页面所关心的通知的key
     */
    public String[] getFlutterReceiverExpectKeysFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }

        // Returns null when the extra is absent; onDestroy treats null and an empty array alike
        // and removes no receivers.
        return intent.getStringArrayExtra("extra_receiver_expected_event_keys");
    }

    public int getFlutterReceiverHashcodeFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return 0;
        }

        // Returns 0 when the extra is absent.
        return intent.getIntExtra("extra_receiver_hashcode", 0);
    }

    @Override
    public Map<String, Object> getRouterParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        // The extra must hold a Serializable Map, such as a HashMap; any other type makes this
        // cast throw ClassCastException.
        return (Map<String, Object>) intent.getSerializableExtra("router_param");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission result goes both to the superclass and to PermissionUtil.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String getEngineId() {
        // Falls back to the router when there is no intent or the engine_id extra is missing or
        // empty, so two pages with the same router and no id get the same engine id.
        Intent intent = getIntent();
        if (intent == null) {
            return getRouter();
        }
        if (!intent.hasExtra("engine_id")) {
            LogUtil.e(getClassName(), "engine id is null");
            return getRouter();
        }
        String ret = intent.getStringExtra("engine_id");
        if (ret == null || ret.isEmpty()) {
            ret = getRouter();
        }
        return ret;
    }

    @Override
    public void onCreate(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // Pads take their orientation from PadCheckUtils, and phones lock to portrait; the
        // exception is a translucent page on API 26, which follows the activity behind, since that
        // release rejects a fixed orientation for translucent activities.
        if(Utils.isPad(this)){
            setRequestedOrientation(PadCheckUtils.getTargetOrientation(this));
        }else {
            if (isTransActivity && Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        super.onCreate(savedInstanceState);

        LogUtil.d(getClassName(), "onCreate() called");

        // Each of these three registrations has a matching removal in onDestroy; keep them paired
        // when adding more.
        ActivityStackManager.addActivity(this);
        UIEvent.getInstance().register(initHandler());
        HiApplication.getInstance().ottoEventRegister(this);

        // The helper exists only if USE_SWIPE_BACK is true at this point; the getters and
        // onPostCreate depend on it.
        if (USE_SWIPE_BACK) {
            swipeBackHelper = new SwipeBackHelper(this);
            swipeBackHelper.onActivityCreate();
            // 1: 左侧边缘
            getSwipeBackLayout().setEdgeTrackingEnabled(1);
        }
        // Seeds the snapshot that the first onConfigurationChanged compares against.
        oldConfiguration = new Configuration(getResources().getConfiguration());
    }

    @Override
    public boolean destroyEngines() {
        return FlutterHostUtils.shouldDestroyEngines(this);
    }


    @Override
    public void onDestroy() {
        LogUtil.d(getClassName(), "onDestroy() called");
        ActivityStackManager.removeActivity(this);
        // Keys and hash are read from the intent before super.onDestroy and are used only if the
        // engine is actually detached below.
        String[] expectedKeys = getFlutterReceiverExpectKeysFromIntent();
        int hash = getFlutterReceiverHashcodeFromIntent();

        super.onDestroy();

        // Detach is called only when FlutterHostUtils says this host should destroy engines and a
        // binding exists.
        if (destroyEngines() && mEngineBindings != null) {
            mEngineBindings.detach();

            if (expectedKeys != null && expectedKeys.length > 0) {
                // Removes this page's receivers from the analyzer, matching them by the expected
                // keys and the hash carried in the intent.
                Flutter2HostApi.getInstance().getAnalyzer().removeReceiverByHash(expectedKeys, hash, false);
            }
        }
        UIEvent.getInstance().unregister(initHandler());
        HiApplication.getInstance().ottoEventUnregister(this);

        aliveDetector.unregisterFromBus();
        aliveDetector = null;


        // Resets the FollowLogic listener to null on every destroy of any FlutterBaseActivity.
        FollowLogic.getInstance().setListener(null);

    }

    @Subscribe
    public void onFinishFlutterActivityEvent(FinishFlutterActivityEvent event) {
        // Every instance registered on the bus finishes, so one posted event closes all open
        // FlutterBaseActivity pages.
        finish();
    }

    @Override
    public void onFlutterUiDisplayed() {
        LogUtil.d(getClassName(), "onFlutterUiDisplayed() called");
        super.onFlutterUiDisplayed();
        isFlutterUiDisplayed = true;
        // The retry count arrives in the intent as a Serializable AtomicInteger; a first launch
        // has none and starts from a fresh counter at 0.
        AtomicInteger retriedCount = (AtomicInteger) getIntent().getSerializableExtra("alive_detection_retried_count");
        if (retriedCount == null) {
            retriedCount = new AtomicInteger();
        }
        aliveDetector.checkAlive(getRouter(), retriedCount);
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        // Reset the intent instance of the FlutterPage activity to update Flutter
        // when relaunching FlutterPage by calling Activity.startActivity()
        setIntent(intent);
        // The activity is relaunched rather than updated: the old instance finishes and a new one
        // starts with this intent, and startActivity here also applies the slide animation and
        // swipe background.
        finish();
        startActivity(intent);
    }

    public void handleMessage(Message msg) {
        // Logs what in hex; a message with no registered callback is ignored by the dispatcher.
        LogUtil.d(getClassName(), "handleMessage() called with: msg = [" + Integer.toHexString(msg.what) + "]");
        messageDispatcher.handleMessage(msg);
    }

    @Override
    public void onPause() {
        LogUtil.d(getClassName(), "onPause() called");
        super.onPause();

        // A finishing activity is removed from the stack already at pause rather than waiting for
        // onDestroy, which removes it again.
        if (isFinishing()) {
            ActivityStackManager.removeActivity(this);
        }
    }

    @Override
    public void onResume() {
        LogUtil.d(getClassName(), "onResume() called");
        super.onResume();
    }

    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        // Reuses the existing binding by reattaching it; otherwise it builds one from the
        // entrypoint, initial route and engine id, all of which read the current intent.
        if (mEngineBindings != null) {
            mEngineBindings.attach();
            return mEngineBindings.getEngine();
        }
        String dartEntrypoint = getDartEntrypointFunctionName();
        mEngineBindings = new FlutterPageEngine(this, new FlutterBindingsDelegate(),
                dartEntrypoint, getInitialRoute(), getEngineId());
        mEngineBindings.attach();
        return mEngineBindings.getEngine();
    }

    /**
     * Restart requests are ignored here; subclasses override this to react.
     */
    @Override
    public void reStart(AtomicInteger retriedCount) {
    }

    /**
     * The selection callbacks below forward to selectCallback and drop the result while it is
     * null.
     */
    @Override
    public void onSelectFinish(Activity[] classes, @Nullable SparseArray<List<Long>> uids) {
        if (getSelectCallback() != null) {
            getSelectCallback().onSelectFinish(classes, uids);
        }
    }

    @Override
    public void onSelectFinish(Activity[] classes, SparseArray<List<Long>> uids, @Nullable SparseArray<List<String>> phones) {
        if (getSelectCallback() != null) {
            getSelectCallback().onSelectFinish(classes, uids, phones);
        }
    }

    /**
     * Phone-only results are passed to the callback's two-argument onSelectFinish(classes, phones)
     * overload.
     */
    @Override
    public void onSelectPhoneNumFinish(Activity[] classes, @Nullable SparseArray<List<String>> phones) {
        if (getSelectCallback() != null) {
            getSelectCallback().onSelectFinish(classes, phones);
        }
    }

    @Override
    public void onSelectFinish(Activity[] classes,
                               SparseArray<List<Long>> uids, @Nullable List<ContactsSelectSort> compilationSelect) {
        if (getSelectCallback() != null) {
            getSelectCallback().onSelectFinish(classes, uids, compilationSelect);
        }
    }

    @Override
    public SelectCallback getSelectCallback() {
        return selectCallback;
    }

    @Override
    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }
}
