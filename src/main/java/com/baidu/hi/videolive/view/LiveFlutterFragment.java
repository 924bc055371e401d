/*
 * Embeds a Flutter page for the live screens' overlays, such as member lists and manage menus,
 * whose route is built from the fragment's "type" and "param" arguments. provideFlutterEngine
 * creates a FlutterPageEngine on first use, using that route and a Dart entrypoint that depends on
 * the locale, and reuses the engine afterwards. onDestroy detaches and drops the engine, so the
 * next attach builds a new one. A system back pop in Flutter is handed to the host activity, which
 * removes this fragment.
 */
package com.baidu.hi.videolive.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.event.UserInfoEventHandler;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.Map;

import flutter.bridge.FlutterBindingsDelegate;
import flutter.bridge.FlutterHost;
import flutter.bridge.FlutterHostUtils;
import flutter.bridge.FlutterPageEngine;

import app.live.logic.LiveFlutterLogic;

public class LiveFlutterFragment extends FlutterFragment implements FlutterHost {
    public static final String TAG = "LiveFlutterFragment";

    /**
     * These type values are passed as the "type" argument; only TYPE_MEMBERS and TYPE_CLICK_MEMBER
     * get their own routes in getRouter.
     */
    public static final String TYPE_APPLY = "apply";         //申请上麦
    public static final String TYPE_GUEST_QUIT = "guest_quit";  //观众下麦
    public static final String TYPE_MEMBERS = "members";     //观众点击参会人员
    public static final String TYPE_CLICK_MEMBER = "click_member";
    public static final String TYPE_AUDIENCE_MORE = "audience_more"; //观众页面更多
    public static final String TYPE_SPEAKER_MORE = "speaker_more";  //主播页面更多


    /**
     * Stays null until provideFlutterEngine runs, and is set back to null in onDestroy.
     */
    public FlutterPageEngine flutterEngineManager;

    /**
     * The engine is not attached to the activity, and back presses are handled automatically, so
     * they reach popSystemNavigator.
     */
    public static LiveFlutterFragment createFragment() {
        return new FlutterFragment.NewEngineFragmentBuilder(LiveFlutterFragment.class)
                .shouldAttachEngineToActivity(false)
                .shouldAutomaticallyHandleOnBackPressed(true)
                .build();
    }

    /**
     * Builds the route from the arguments: "members" gives LiveConferenceMemberPage with
     * data=param, "click_member" gives LiveManageMenuPage with bizType=member_manage, and any
     * other type, null included, gives LiveManageMenuPage with bizType=custom_menu. For example,
     * type "members" with param "p" becomes LiveConferenceMemberPage?data=p, plus currentUser when
     * the user JSON is not null. With no arguments at all it returns "/".
     */
    @Override
    public String getRouter() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return "/";
        }
        String type = arguments.getString("type");
        String param = arguments.getString("param");
        if (TYPE_MEMBERS.equals(type)) {
            Uri.Builder builder = Uri.parse("LiveConferenceMemberPage").buildUpon();
            builder.appendQueryParameter("data", param);
            UserInfoEventHandler userInfoEventHandler = new UserInfoEventHandler();
            String currentUserJson = userInfoEventHandler.getUserInfoJson();
            if (currentUserJson != null) {
                builder.appendQueryParameter("currentUser", currentUserJson);
            }
            return builder.toString();
        } else if (TYPE_CLICK_MEMBER.equals(type)) {
            Uri.Builder builder = Uri.parse("LiveManageMenuPage").buildUpon();
            builder.appendQueryParameter("bizType", "member_manage");
            builder.appendQueryParameter("param", param);
            UserInfoEventHandler userInfoEventHandler = new UserInfoEventHandler();
            String currentUserJson = userInfoEventHandler.getUserInfoJson();
            if (currentUserJson != null) {
                builder.appendQueryParameter("currentUser", currentUserJson);
            }
            return builder.toString();
        } else {
            Uri.Builder builder = Uri.parse("LiveManageMenuPage").buildUpon();
            builder.appendQueryParameter("bizType", "custom_menu");
            builder.appendQueryParameter("param", param);
            UserInfoEventHandler userInfoEventHandler = new UserInfoEventHandler();
            String currentUserJson = userInfoEventHandler.getUserInfoJson();
            if (currentUserJson != null) {
                builder.appendQueryParameter("currentUser", currentUserJson);
            }
            return builder.toString();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers LiveFlutterLogic to receive calls coming from Flutter when the fragment is
        // created.
        Flutter2HostApi.getInstance().registerReceiver(LiveFlutterLogic.getInstance());
    }

    @Override
    public void onDestroy() {
        LogUtil.voipWarning(TAG,"onDestroy");
        super.onDestroy();
        // Detaching and clearing the manager means a later provideFlutterEngine call creates a new
        // engine instead of reusing this one.
        if (flutterEngineManager != null) {
            flutterEngineManager.detach();
            flutterEngineManager = null;
        }
    }

    @NonNull
    @Override
    public String getDartEntrypointFunctionName() {
        // The current locale's language code is put in front; for example, "en" gives
        // enNotFullScreenMain.
        return LocaleUtil.getCurrentLocale().getLanguage() + "NotFullScreenMain";
    }

    @Override
    public boolean popSystemNavigator() {
        LogUtil.voipWarning(TAG,"popSystemNavigator");
        // Both host activities remove this fragment through closeLiveFlutterFragment. Returning
        // true stops the default pop, and other hosts fall back to it.
        if (getActivity() instanceof LiveActivity) {
            LiveActivity liveActivity = (LiveActivity) getActivity();
            liveActivity.closeLiveFlutterFragment();
            return true;
        } else if (getActivity() instanceof LiveFlutterActivity) {
            LiveFlutterActivity liveActivity = (LiveFlutterActivity) getActivity();
            liveActivity.closeLiveFlutterFragment();
            return true;
        }
        return super.popSystemNavigator();
    }

    @Override
    public boolean destroyEngines() {
        return FlutterHostUtils.shouldDestroyEngines(this);
    }


    @Nullable
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        LogUtil.voipWarning(TAG,"provideFlutterEngine");
        // 已有引擎时复用
        if (null != flutterEngineManager) {
            flutterEngineManager.attach();
            return flutterEngineManager.getEngine();
        }
        String dartFunction = getDartEntrypointFunctionName();
        flutterEngineManager = new FlutterPageEngine(getActivity(), new FlutterBindingsDelegate(),
                dartFunction, getInitialRoute(), TAG);
        flutterEngineManager.attach();
        return flutterEngineManager.getEngine();
    }

    @Override
    public String getEngineId() {
        return FlutterHostUtils.routeOf(this);
    }

    @Override
    public boolean shouldDestroyEngineWithHost() {
        // Returns false, so destroying this host does not destroy the engine.
        return false;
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
}
