/*
 * Binds a FlutterView to one engine as it is built, and starts a liveness probe for that engine
 * the first time Flutter reports its UI as displayed. The nested observer follows an Android
 * lifecycle. It attaches the engine to Flutter2HostApi and HostToFlutterRouter and registers the
 * bridge receiver. On resume and pause it forwards the state to the engine's lifecycle channel. On
 * destroy it undoes the registrations and calls release() on the view. The probe is shared between
 * the first-frame listener and release(), and release() sets it to null.
 */
package com.baidu.hi.flutter.base;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.baidu.hi.utils.LogUtil;

import app.flutterview.FirstFrameListener;
import flutter.bridge.EngineRestartListener;

import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The view only has constructors that take a render surface and an engine, so the lint rule asking
 * for the standard View constructors is suppressed; this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class FlutterBaseView extends FlutterView implements EngineRestartListener {
    public static final String TAG = "FlutterBaseView";
    public final String engineId;
    public final FlutterEngine flutterEngine;
    /**
     * Created during field initialisation, so it already exists when the constructor registers the
     * first-frame listener; release() sets it to null.
     */
    public FlutterAliveDetectionPresenter probe = new FlutterAliveDetectionPresenter(this);

    /**
     * Surface-backed variant; it attaches to the given engine immediately, so the caller must not
     * attach it again.
     */
    public FlutterBaseView(@NonNull Context context, @NonNull FlutterSurfaceView flutterSurfaceView, @NonNull String engineId, @NonNull FlutterEngine flutterEngine, @NonNull AtomicInteger pageRestartMarch) {
        super(context, flutterSurfaceView);
        this.flutterEngine = flutterEngine;
        this.engineId = engineId;
        this.attachToFlutterEngine(this.flutterEngine);

        this.addOnFirstFrameRenderedListener(new FirstFrameListener() {
            @Override
            public void onFlutterUiDisplayed() {
                // The listener removes itself, so checkAlive runs once per view even if the UI is
                // later hidden and shown again.
                FlutterBaseView.this.removeOnFirstFrameRenderedListener(this);
                LogUtil.d(TAG, "开始探测");
                probe.checkAlive(engineId, pageRestartMarch);
            }

            @Override
            public void onFlutterUiNoLongerDisplayed() {

            }
        });

    }

    /**
     * Texture-backed twin of the surface constructor, with identical engine attachment and
     * first-frame probing.
     */
    public FlutterBaseView(@NonNull Context context, @NonNull FlutterTextureView flutterTextureView, @NonNull String engineId, @NonNull FlutterEngine flutterEngine, @NonNull AtomicInteger pageRestartMarch) {
        super(context, flutterTextureView);
        this.flutterEngine = flutterEngine;
        this.engineId = engineId;
        this.attachToFlutterEngine(this.flutterEngine);

        this.addOnFirstFrameRenderedListener(new FirstFrameListener() {
            @Override
            public void onFlutterUiDisplayed() {
                FlutterBaseView.this.removeOnFirstFrameRenderedListener(this);
                LogUtil.d(TAG, "开始探测");
                probe.checkAlive(engineId, pageRestartMarch);
            }

            @Override
            public void onFlutterUiNoLongerDisplayed() {

            }
        });
    }

    /**
     * Ties an engine's registration with Flutter2HostApi and HostToFlutterRouter to a lifecycle.
     * While the engine is registered, the bridge receiver is registered too.
     */
    public static class LifecycleObserver implements DefaultLifecycleObserver {
        public final Lifecycle lifecycle;
        public final String engineId;
        public final FlutterEngine engine;
        public final FlutterBaseView view;
        /**
         * Boxed, but every constructor passes a primitive, so the unboxing in onCreate never sees
         * null.
         */
        public final Boolean skipSetup;
        public final FlutterReceiver bridge;

        public LifecycleObserver(Lifecycle lifecycle, String engineId, FlutterEngine engine, FlutterReceiver bridge) {
            // Used without a view, so onDestroy releases nothing, and skipSetup is false, so
            // onCreate performs the full registration.
            this(lifecycle, engineId, engine, bridge, null,false);
        }

        public LifecycleObserver(Lifecycle lifecycle, String engineId, FlutterEngine engine, FlutterReceiver bridge, FlutterBaseView view, boolean skipSetup) {
            this.lifecycle = lifecycle;
            this.engineId = engineId;
            this.engine = engine;
            this.bridge = bridge;
            this.view = view;
            this.skipSetup = skipSetup;
        }

        @Override
        public void onCreate(@NonNull LifecycleOwner owner) {
            LogUtil.w(TAG, "onCreate() called with: owner = [" + owner +"]" + "LifecycleObserver:" + hashCode());
            // Only onCreate honours skipSetup; onResume still attaches the engine and registers
            // the bridge.
            if (skipSetup) {
                return;
            }

            // 激活该引擎
            Flutter2HostApi.getInstance().attachEngine(engineId, engine);
            // 引擎注册路由管理器
            HostToFlutterRouter.getInstance().attachEngine(engineId, engine);

            // The bridge is registered while this engine is attached. onDestroy unregisters it.
            if (bridge != null) {
                Flutter2HostApi.getInstance().registerReceiver(bridge);
            }
        }

        @Override
        public void onStart(@NonNull LifecycleOwner owner) {
            LogUtil.w(TAG, "onStart() called with: owner = [" + owner +"]" + "LifecycleObserver:" + hashCode());
        }

        @Override
        public void onResume(@NonNull LifecycleOwner owner) {
            LogUtil.w(TAG, "onResume() called with: owner = [" + owner +"]" + "LifecycleObserver:" + hashCode());
            // 激活该引擎
            Flutter2HostApi.getInstance().attachEngine(engineId, engine);
            // 引擎注册路由管理器
            HostToFlutterRouter.getInstance().attachEngine(engineId, engine);
            // Each resume repeats the attachment and receiver registration from onCreate, so they
            // are in place after any resume even when onCreate was skipped.
            if (bridge != null) {
                Flutter2HostApi.getInstance().registerReceiver(bridge);
            }
            // Called after the registrations, so the host side is wired up by the time Flutter is
            // told it is resumed.
            engine.getLifecycleChannel().appIsResumed();
        }

        @Override
        public void onPause(@NonNull LifecycleOwner owner) {
            LogUtil.w(TAG, "onPause() called with: owner = [" + owner +"]" + "LifecycleObserver:" + hashCode());
            // Pause only reports the inactive state; onStop sends nothing further to the engine.
            engine.getLifecycleChannel().appIsInactive();
        }

        @Override
        public void onStop(@NonNull LifecycleOwner owner) {
            LogUtil.w(TAG, "onStop() called with: owner = [" + owner +"]" + "LifecycleObserver:" + hashCode());
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            LogUtil.w(TAG, "onDestroy() called with: owner = [" + owner +"]" + "LifecycleObserver:" + hashCode());
            if (lifecycle != null) {
                // The observer removes itself first, so a destroyed owner delivers no more
                // callbacks to it.
                lifecycle.removeObserver(this);
            }
            // 取消该引擎
            Flutter2HostApi.getInstance().detachEngine(engineId, engine);
            // 取消注册路由管理器
            HostToFlutterRouter.getInstance().detachEngine(engineId, engine);
            if (view != null) {
                // Detaches the view from the engine and stops its probe; observers built without a
                // view skip this.
                view.release();
            }
            if (bridge != null) {
                Flutter2HostApi.getInstance().unregisterReceiver(bridge);
            }
        }
    }
    /**
     * The probe is unregistered at most once because of the null check, but
     * detachFromFlutterEngine runs on every call.
     */
    public void release() {
        if (this.probe != null) {
            probe.unregisterFromBus();
            this.probe = null;
        }
        this.detachFromFlutterEngine();
    }

    public String getEngineId() {
        return engineId;
    }

    /**
     * No-op: a restart of the engine triggers nothing in this view.
     */
    @Override
    public void reStart(AtomicInteger pageRestartMarch) {

    }
}
