/*
 * Hosts the Flutter page for choosing a smart device and shares one engine through
 * FlutterEngineHolder. provideFlutterEngine reuses and attaches a cached engine when there is one.
 * Otherwise it creates an engine through the base class and stores this activity's bindings in the
 * holder. onNewIntent pushes the new intent's route onto the running engine instead of building a
 * new one, and onDestroy releases the holder. When Flutter first draws, DeviceCastManager is
 * notified.
 */
package com.baidu.hi.flutter.smartdevice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowCompat;

import app.messaging.VoipFacade;

import com.baidu.hi.flutter.base.FlutterBaseActivity;

import flutter.bridge.FlutterPageEngine;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.Optional;

import engineholder.FlutterEngineHolder;

import devicecast.DeviceCastManager;

/**
 * Description: 首页选择智能设备
 */
public class SmartDeviceFlutterActivity extends FlutterBaseActivity {

    public static final String TAG = "SmartDeviceFlutterActivity";

    @Override
    public String getClassName() {
        return TAG;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed();
        DeviceCastManager.getInstance().notifyUiDisplayed();
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        // The Optional chain yields null when either the holder's entry or its engine is missing.
        FlutterEngine mEngine = Optional.ofNullable(FlutterEngineHolder.getInstance().getEngineEntry()).map(FlutterPageEngine::getEngine).orElse(null);
        if (mEngine == null) {
            VoipFacade.logCallNotice(TAG, "Flutter engine is null");
            // Without an engine the new route cannot be shown, so the page closes.
            finish();
            return;
        }
        // setIntent must come first so that getInitialRoute reads the route from the new intent.
        setIntent(intent);
        final String initialRoute = getInitialRoute();
        mEngine.getNavigationChannel().pushRoute(initialRoute);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so content is drawn behind the system bars each time the page
        // comes back.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    }

    @Override
    public void onDestroy() {
        try {
            // If super.onDestroy throws, the holder is not released; the error is only logged.
            super.onDestroy();
            FlutterEngineHolder.getInstance().release();
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "close page error", e);
        }
    }

    @NonNull
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        // 优先复用已缓存的引擎
        FlutterPageEngine cachedEngine = FlutterEngineHolder.getInstance().getEngineEntry();
        // The cached path attaches the existing engine and skips storing bindings, which happens
        // only when a new engine is created.
        if (cachedEngine != null) {
            cachedEngine.attach();
            return cachedEngine.getEngine();
        }

        FlutterEngine mEngine = super.provideFlutterEngine(context);
        FlutterEngineHolder.getInstance().setEngineBindings(mEngineBindings);

        return mEngine;
    }

    @Override
    public boolean destroyEngines() {
        // Returns false; in this class the engine is released only through
        // FlutterEngineHolder.release in onDestroy.
        return false;
    }

}
