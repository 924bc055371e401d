/*
 * Hosts a Flutter page inside a FrameLayout. Given a data string, it starts a new engine from the
 * application's engine group at a locale-specific Dart entry point. It then attaches that engine
 * under the name "HiOpenWebContextView" to the host bridge and the router, and adds a transparent,
 * texture-backed view that fills the layout. Call setActivityLifeCycle before initFlutterView so
 * the engine gets a lifecycle observer; otherwise only an error is logged.
 */
package com.baidu.hi.labelmsgs.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.baidu.hi.HiApplication;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.FlutterBaseView;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.utils.LogUtil;

import io.flutter.FlutterInjector;
import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.concurrent.atomic.AtomicInteger;

import newhome.DefaultEngineCallback;
import newhome.LanguageUtil;

public class WebContextWindow extends FrameLayout {
    public static final String TAG = "WebContextWindow";
    public FlutterEngine flutterEngine;
    public Lifecycle activityLifecycle;
    /**
     * Created on first use and reused for every view this window adds.
     */
    public AtomicInteger idGenerator;

    public WebContextWindow(@NonNull Context context) {
        super(context);
    }

    public WebContextWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WebContextWindow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebContextWindow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each successful call starts another engine, replaces flutterEngine and adds another child
     * view. Empty data or a missing context ends the call with no effect.
     */
    public final void createFlutterView(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        LogUtil.w(TAG, "initializeFlutterView: " + data);
        // 1. 直接使用 FlutterEngine
        // 使用已支持 FlutterView 的 Dart 入口
        String entrypoint = LanguageUtil.getCurrentLocale().getLanguage() + "Main";
        // 2. 创建 Flutter 引擎并设置入口
        DartExecutor.DartEntrypoint dartEntrypoint = new DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), entrypoint);
        // The entry point is the language code plus "Main", so "en" gives "enMain". The initial
        // route carries the data as a query, so data "x" gives "HiOpenWebContextView?data=x".
        flutterEngine = HiApplication.getInstance().engineGroup.createAndRunEngine(context, dartEntrypoint, "HiOpenWebContextView" + "?data=" + data);
        Flutter2HostApi.getInstance().attachEngine("HiOpenWebContextView", flutterEngine);
        //3.注册引擎生命周期观察
        HostToFlutterRouter.getInstance().attachEngine("HiOpenWebContextView", flutterEngine);
        //4.监听引擎
        Flutter2HostApi.getInstance().registerReceiver(flutterListener);
        if (idGenerator == null) {
            idGenerator = new AtomicInteger();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FlutterTextureView flutterTextureView = new FlutterTextureView(context);
        // A non-opaque texture lets whatever lies under this layout show through the transparent
        // parts of the Flutter page.
        flutterTextureView.setOpaque(false);
        FlutterBaseView flutterBaseView = new FlutterBaseView(context, flutterTextureView, "HiOpenWebContextView", flutterEngine, idGenerator);
        this.addView(flutterBaseView, layoutParams);
        if (activityLifecycle != null) {
            // The observer receives the same name, engine and receiver used above, tying them to
            // the activity's lifecycle.
            activityLifecycle.addObserver(new FlutterBaseView.LifecycleObserver(activityLifecycle, "HiOpenWebContextView", flutterEngine, flutterListener));
        } else {
            LogUtil.e(TAG, "activityLifeCycle is null");
        }
    }

    public void initFlutterView(String data) {
        LogUtil.w(TAG, "initWebContentFlutterView: " + data);
        // Creation goes through the application's UI-thread runner because it adds views and
        // starts the engine.
        HiApplication.getInstance().runOnUIThread(() -> {
            createFlutterView(data);
        });
    }

    public void setActivityLifeCycle(Lifecycle activityLifecycle) {
        this.activityLifecycle = activityLifecycle;
    }
    /**
     * One receiver per window; it is registered with Flutter2HostApi and also handed to the
     * lifecycle observer.
     */
    public final FlutterReceiver flutterListener = new DefaultEngineCallback();
}
