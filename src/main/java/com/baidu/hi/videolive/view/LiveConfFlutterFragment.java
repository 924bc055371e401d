/*
 * A FlutterFragment that shows the live conference page and lets the Dart side trigger native live
 * actions through LiveFlutterLogic. It gets its engine from EngineCache, either reusing the cached
 * FlutterPageEngine or creating one with a language-based entrypoint and a route built from the
 * "param" argument. It listens to LiveFlutterLogic from onActivityCreated until onDestroyView and
 * installs a state source that may finish a LiveFlutterActivity host once overlay permission is
 * granted. onDestroy clears that source and detaches the cached engine, and back navigation is
 * routed by host type.
 */
package com.baidu.hi.videolive.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.DuMixArLogic;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.event.UserInfoEventHandler;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.LiveBusinessReport;
import com.baidu.hi.videolive.utils.LiveAIOMessageUtil;
import com.baidu.hi.voice.ar.view.ArSettingActivity;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import app.messaging.VoipFacade;
import app.flutter.rtc.FlutterRtcPlugin;
import app.live.logic.LiveActionStubs;
import app.live.logic.LiveFlutterLogic;
import app.live.logic.LiveMediaManager;
import live.presenter.LivePresenter;
import app.dns.ServerUrls;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.Locale;
import java.util.Map;

import flutter.bridge.FlutterBindingsDelegate;
import flutter.bridge.FlutterHost;
import flutter.bridge.FlutterHostUtils;
import flutter.bridge.FlutterPageEngine;

import engine.EngineCache;

public class LiveConfFlutterFragment extends FlutterFragment implements FlutterHost, LiveFlutterLogic.LiveActionListener {

    public static final String TAG = "LiveConfFlutterFragment";

    public static LiveConfFlutterFragment createFragment() {
        // The builder is given this class, so the fragment it builds can be cast to it. The
        // fragment attaches its engine to the activity, draws transparently and handles back
        // presses itself.
        return (LiveConfFlutterFragment) new FlutterFragment.NewEngineFragmentBuilder(LiveConfFlutterFragment.class)
                .shouldAttachEngineToActivity(true)
                .transparencyMode(TransparencyMode.transparent)
                .shouldAutomaticallyHandleOnBackPressed(true)
                .build();
    }

    /**
     * Used as the LiveFlutterLogic state source. Only a LiveFlutterActivity host is checked: when
     * its checkOverlayPermission returns true, the host finishes and true is returned. Any other
     * host gives false without a check.
     */
    private boolean finishHostIfOverlayGranted() {
        Activity activity = getActivity();
        if (activity instanceof LiveFlutterActivity) {
            boolean granted = ((LiveFlutterActivity) activity).checkOverlayPermission();
            if (granted) {
                activity.finish();
            }
            return granted;
        }
        return false;
    }

    public static void applyRootWindowInsets(View rootView) {
        // No root insets means the view is not attached yet, so there is nothing to apply.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
        if (insets == null) {
            return;
        }
        ViewCompat.onApplyWindowInsets(rootView, insets);
    }

    @Override
    public void arSetting() {
        Context context = getContext();
        if (context != null) {
            // With no context the call is ignored. When AR is not prepared, a toast is shown
            // instead of opening the settings.
            if (!DuMixArLogic.getInstance().isPrepared()) {
                Utils.postToastText(getString(R.string.ar_not_support));
                return;
            }
            ArSettingActivity.startArSettingActivity(context, "live_playing");
        }
    }

    @Override
    public void copyLiveLink() {
        Context context = getContext();
        if (context != null) {
            LiveAIOMessageUtil.copyLiveLinkToClipboard(context, LivePresenter.getInstance().getCurrentLive());
            LiveBusinessReport.reportLiveSourceFlag(2, 2, false);
        }
    }

    /**
     * Without arguments the route is "/". With param "abc" it becomes
     * "LiveConferencePage?data=abc&fromMin=1&currentUser=<user json>", and the values are
     * URL-encoded.
     */
    @Override
    public String getRouter() {
        // provideFlutterEngine reads this route only when it creates an engine, so a reused cached
        // engine keeps the route it was built with.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return "/";
        }
        String param = bundle.getString("param");

        Uri.Builder builder = Uri.parse("LiveConferencePage").buildUpon();
        builder.appendQueryParameter("data", param);
        builder.appendQueryParameter("fromMin", "1");
        UserInfoEventHandler userInfoEventHandler = new UserInfoEventHandler();
        // The user info is serialized with fastjson on every call, so the route carries the values
        // current at engine creation.
        Object jsonObject = userInfoEventHandler.getUserInfoObject();
        String currentUser = JSON.toJSONString(jsonObject);
        builder.appendQueryParameter("currentUser", currentUser);
        return builder.toString();
    }

    @Override
    public void help() {
        Context context = getContext();
        if (context != null) {
            HiAppActivity.launchHiAppActivity(context, ServerUrls.getInstance().helpCenterBaseUrl + "/helper-center#/questions?tag=7", true);
            LiveBusinessReport.reportLiveSourceType(2, 1, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener stays registered until onDestroyView. The state source lambda lets
        // LiveFlutterLogic ask whether the host was finished for overlay permission.
        LiveFlutterLogic.getInstance().addListener(this);
        LiveFlutterLogic.getInstance().setStateSource(() -> finishHostIfOverlayGranted());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers LiveFlutterLogic with Flutter2HostApi as soon as the fragment is created,
        // before any view or engine exists.
        Flutter2HostApi.getInstance().registerReceiver(LiveFlutterLogic.getInstance());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The camera is prepared before the superclass creates the Flutter view.
        LiveMediaManager.getInstance().prepareCamera2();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        LogUtil.voipWarning(TAG, "onDestroy");
        // The state source is cleared first, so LiveFlutterLogic no longer calls into this
        // fragment. An exception from super.onDestroy or detach is logged instead of propagating;
        // if super throws, detach is skipped.
        LiveFlutterLogic.getInstance().setStateSource(null);
        try {
            super.onDestroy();
            EngineCache.getInstance().detach();
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "close page error", e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LiveFlutterLogic.getInstance().removeListener(this);
    }

    @Override
    public void onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed();
        // Once Flutter has drawn its first frame, the current live status is pushed to the Dart
        // side.
        LiveFlutterLogic.getInstance().sendLiveStatusChanged();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            // On Android Q and earlier, the root insets are applied again after layout, once they
            // are available.
            view.post(() -> applyRootWindowInsets(view));
        }
    }

    @Override
    public boolean popSystemNavigator() {
        LogUtil.voipWarning(TAG, "popSystemNavigator");
        // 根据直播间类型走不同的关闭逻辑
        FragmentActivity activity = getActivity();
        // Inside LiveActivity, popping removes this page through closeLiveFlutterFragment and
        // reports the pop as handled. A LiveFlutterActivity host is marked needFinish before the
        // default behaviour, and other hosts get only the default.
        if (activity instanceof LiveActivity) {
            ((LiveActivity) getActivity()).closeLiveFlutterFragment();
            return true;
        } else if (activity instanceof LiveFlutterActivity) {
            ((LiveFlutterActivity) activity).needFinish = true;
            return super.popSystemNavigator();
        } else {
            return super.popSystemNavigator();
        }

    }

    @Nullable
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        LogUtil.voipWarning(TAG, "provideFlutterEngine");
        // A cached engine is reattached and returned. Otherwise a new engine is created with the
        // application context, cached before attaching, and given the RTC plugin, which is added
        // only on this creation path.
        FlutterPageEngine pageEngine = EngineCache.getInstance().getEngine();
        if (pageEngine != null) {
            pageEngine.attach();
            return pageEngine.getEngine();
        }
        String entrypointFunctionName = getDartEntrypointFunctionName();
        pageEngine = new FlutterPageEngine(
                HiApplication.context,
                new FlutterBindingsDelegate(),
                entrypointFunctionName,
                getInitialRoute(),
                TAG);
        EngineCache.getInstance().setEngine(pageEngine);
        pageEngine.attach();
        pageEngine.getEngine().getPlugins().add(new FlutterRtcPlugin());
        return pageEngine.getEngine();
    }

    @Override
    public void shareLive() {
        Context context = getContext();
        if (context != null) {
            LiveAIOMessageUtil.shareLiveMessage(context, LivePresenter.getInstance().getCurrentLive());
            LiveBusinessReport.reportLiveSourceFlag(2, 1, false);
        }
    }

    @Override
    public void onTipOff() {
        LiveActionStubs.emptyShareLive(this);
    }

    @Override
    public void onFloatPicture(long cid) {
        LiveActionStubs.emptyFloatPicture(this, cid);
    }

    @Override
    public void onMasterPicture(long cid) {
        LiveActionStubs.emptyMasterPicture(this, cid);
    }

    @Override
    public void onSettings() {
        LiveActionStubs.emptyCopyLiveLink(this);
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
    }

    @Override
    public boolean destroyEngines() {
        return FlutterHostUtils.shouldDestroyEngines(this);
    }

    @NonNull
    @Override
    public String getDartEntrypointFunctionName() {
        Locale locale = LocaleUtil.getCurrentLocale();
        // The entrypoint name is the current locale's language followed by "Main"; for example,
        // language "en" gives "enMain".
        return locale.getLanguage() + "Main";
    }

    @Override
    public String getEngineId() {
        return FlutterHostUtils.routeOf(this);
    }

    @Nullable
    @Override
    public String getInitialRoute() {
        return getRouter();
    }

    @Override
    public Map<String, Object> getRouterParams() {
        return null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onFlutterUiNoLongerDisplayed() {
        super.onFlutterUiNoLongerDisplayed();
    }

    @Override
    public boolean shouldDestroyEngineWithHost() {
        // Returning false keeps the engine alive after this fragment goes away; its lifetime is
        // handled through EngineCache, which onDestroy detaches.
        return false;
    }
}
