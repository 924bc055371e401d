/*
 * Fragment counterpart of the Flutter host activity. createFragment builds a texture-rendered
 * fragment and stores the router, engine id and params in its arguments bundle. getRouter,
 * getEngineId, getRouterParams and getInitialRoute read them back from there. provideFlutterEngine
 * reuses or builds engineBindings from those values, and onDestroy detaches and drops the binding
 * and registers an optional alive-detection receiver with Flutter2HostApi again. Unlike the
 * activity, it always uses the "NotFullScreen" entrypoint, always appends the current user, and
 * returns false from shouldDestroyEngineWithHost.
 */
package com.baidu.hi.flutter.base;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.flutter.event.UserInfoEventHandler;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;

import flutter.bridge.FlutterBindingsDelegate;
import flutter.bridge.FlutterHost;
import flutter.bridge.FlutterHostUtils;
import flutter.bridge.FlutterPageEngine;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public class FlutterBaseFragment extends FlutterFragment implements FlutterHost {
    public static final String MAIN = "Main";
    public static final String TAG = "FlutterBaseFragment";

    @NonNull
    @Override
    public String getDartEntrypointFunctionName() {
        String language = LocaleUtil.getCurrentLocale().getLanguage();
        // Under English this gives "enNotFullScreenMain"; arguments play no part in the name.
        return language + "NotFullScreen" + MAIN;
    }

    /**
     * 用于创建Fragment
     * @param cls
     * @param url
     * @param engineId
     */
    public static <T extends FlutterBaseFragment> T createFragment(@NonNull Class<? extends FlutterFragment> cls,
                                                          @NonNull String url, String engineId,
                                                          @Nullable Map<String, Object> params, @Nullable FlutterReceiver aliveDetection) {
        // Configured not to attach its engine to the activity and not to handle back presses
        // itself.
        FlutterFragment fragment = new FlutterFragment.NewEngineFragmentBuilder(cls)
                .shouldAttachEngineToActivity(false)
                .renderMode(RenderMode.texture)
                .shouldAutomaticallyHandleOnBackPressed(false)
                .build();
        // T erases to FlutterBaseFragment, so cls must be a FlutterBaseFragment subclass or this
        // cast throws ClassCastException.
        T res = (T) fragment;

        // The receiver is unregistered while the fragment holds it; onDestroy registers it again
        // only when isDisposable() is true.
        if (aliveDetection != null) {
            res.aliveDetection = aliveDetection;
            Flutter2HostApi.getInstance().unregisterReceiver(aliveDetection);
        }

        // Any arguments the builder already set are kept, and the three keys are added to them.
        Bundle arguments = res.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }

        arguments.putString("router", url);
        arguments.putString("engine_id", engineId);
        // params must be Serializable, such as a HashMap, or this cast throws; a null map is
        // stored as null, and getRouterParams then returns null.
        arguments.putSerializable("router_param", (Serializable) params);
        res.setArguments(arguments);

        return res;
    }

    @Override
    public boolean shouldDestroyEngineWithHost() {
        // FlutterFragment therefore does not destroy the engine on teardown; onDestroy detaches
        // the binding instead.
        return false;
    }

    @Override
    public String getEngineId() {
        // Same fallback as the activity: with no arguments, or a missing or empty engine_id, the
        // router doubles as the engine id.
        if (getArguments() == null) {
            return getRouter();
        }
        if (!getArguments().containsKey("engine_id")) {
            LogUtil.e(TAG, "engine id is null");
            return getRouter();
        }
        String ret = getArguments().getString("engine_id");
        if (ret == null || ret.isEmpty()) {
            ret = getRouter();
        }
        return ret;
    }

    @Nullable
    @Override
    public String getInitialRoute() {

        // With no arguments the route is "/"; otherwise it is the router plus params plus
        // currentUser, e.g. "/chat" with {id=5} gives "/chat?id=5&currentUser=…".
        if (getArguments() == null) {
            LogUtil.w(TAG, "action is null");
            return "/";
        }
        Uri.Builder uriBuilder = Uri.parse(getRouter()).buildUpon();
        Map params = getRouterParams();
        if (params != null) {
            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
                uriBuilder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // The user object is serialized with fastjson and appended without a null check, unlike
        // the activity, which skips a null JSON string.
        String json = JSON.toJSONString(new UserInfoEventHandler().getUserInfoObject());
        uriBuilder.appendQueryParameter("currentUser", json);
        LogUtil.d(TAG, "getInitialRoute:" + uriBuilder.toString());
        return uriBuilder.toString();
    }

    @Override
    public String getRouter() {
        Bundle intent = getArguments();
        if (intent == null) {
            return "/";
        }
        if (!intent.containsKey("router")) {
            LogUtil.e(TAG, "Oops! The activity url are *MISSED*!"
                    + " You should override the |getUrl|, "
                    + "or set url via |CachedEngineIntentBuilder.url|.");
            return "/";
        }
        String url = getArguments().getString("router");
        if (url == null || url.isEmpty()) {
            url = "/";
        }
        return url;
    }

    @Override
    public Map<String, Object> getRouterParams() {
        Bundle intent = getArguments();
        if (intent == null) {
            return null;
        }
        return (Map<String, Object>) intent.getSerializable("router_param");
    }

    @Nullable
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        if (engineBindings != null) {
            engineBindings.attach();
            return engineBindings.getEngine();
        }
        String dartEntrypoint = getDartEntrypointFunctionName();
        engineBindings = new FlutterPageEngine(getActivity(), new FlutterBindingsDelegate(), dartEntrypoint, getInitialRoute(), getEngineId());
        engineBindings.attach();
        return engineBindings.getEngine();
    }

    public FlutterReceiver aliveDetection = null;

    @Override
    public void onDestroy() {
        // super.onDestroy runs first; engineBindings is then set to null, so a later
        // provideFlutterEngine call builds a new binding instead of reattaching the old one.
        super.onDestroy();
        if (aliveDetection != null) {
            if (aliveDetection.isDisposable()) {
                Flutter2HostApi.getInstance().registerReceiver(aliveDetection);
            }
            aliveDetection = null;
        }
        if (engineBindings != null) {
            engineBindings.detach();
            engineBindings = null;
        }
    }


    @Override
    public boolean destroyEngines() {
        return FlutterHostUtils.shouldDestroyEngines(this);
    }

    public FlutterPageEngine engineBindings;

}
