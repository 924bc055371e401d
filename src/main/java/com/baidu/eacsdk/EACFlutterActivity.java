/*
 * Flutter host screen. It supplies a cached Flutter engine, or preloads a new one in the device
 * language, and forwards lifecycle events to the registered EACDelegate. Each forward is skipped
 * when no delegate is set. Destroying the screen also calls EACManagerSDK.dismissLogin.
 */
package com.baidu.eacsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.Locale;

import io.flutter.embedding.engine.FlutterEngineCache;

//继承FlutterActivity，将生命周期回调转发给 EACDelegate
public class EACFlutterActivity extends FlutterActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs the engine lookup, and a preload if nothing is cached, before super.onCreate sets
        // up Flutter.
        provideFlutterEngine(this);
        super.onCreate(savedInstanceState);
        if (EACManagerSDK.getInstance().eacDelegate != null)
            EACManagerSDK.getInstance().eacDelegate.eacOnActivityCreated(this);
    }

    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        //复用缓存中的 FlutterEngine
        FlutterEngine cacheEngine = FlutterEngineCache.getInstance().get("eac_flutter_engine");
        //为空则重新预加载 FlutterEngine
        if (cacheEngine == null) {
            // Compares only the language part with Locale.CHINA's "zh". For example, zh-CN and
            // zh-TW both give CN, while en-GB or fr give US.
            LanguageType languageType = context.getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINA.getLanguage()) ? LanguageType.CN : LanguageType.US;
            return EACManagerSDK.getInstance().preloadFlutterEngine(context,languageType);
        } else {
            return cacheEngine;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EACManagerSDK.getInstance().eacDelegate != null)
            EACManagerSDK.getInstance().eacDelegate.eacOnActivityDestroyed(this);
        // Runs on every destroy, including one caused by a configuration change, after the
        // delegate has been told.
        EACManagerSDK.getInstance().dismissLogin();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the new intent instead of the launch intent.
        setIntent(intent);  // 将最新的 Intent 设置为当前的 Intent
        if (EACManagerSDK.getInstance().eacDelegate != null)
            EACManagerSDK.getInstance().eacDelegate.eacOnNewIntent(this, intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (EACManagerSDK.getInstance().eacDelegate != null)
            EACManagerSDK.getInstance().eacDelegate.eacOnActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EACManagerSDK.getInstance().eacDelegate != null)
            EACManagerSDK.getInstance().eacDelegate.eacOnActivityStop(this);
    }

}
