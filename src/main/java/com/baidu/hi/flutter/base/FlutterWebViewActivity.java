/*
 * Flutter activity that hosts a FlutterWebViewPlugin. The plugin is created when the engine is
 * configured. Configuration changes and key-up events are passed on to the plugin. Extra finish
 * methods choose the exit animation.
 */
package com.baidu.hi.flutter.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.flutterwebview.FlutterWebViewPlugin;
import com.baidu.hi.webapp.core.flutterwebview.SelectResultListener;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterWebViewActivity extends FlutterBaseActivity implements SelectResultListener{

    public static final String FLUTTER_WEB_VIEW_NAME = "FLUTTER_WEB_VIEW";

    public FlutterWebViewPlugin webViewDelegate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs a per-instance id built from the page name and this activity's hash code.
        LogUtil.d("FlutterBaseActivity", "ENGINE_ID: " + FLUTTER_WEB_VIEW_NAME + "_" + hashCode());
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // A new plugin is made for each engine configuration and added to that engine; until then
        // the field is null, which the forwarding methods check.
        webViewDelegate = new FlutterWebViewPlugin();
        flutterEngine.getPlugins().add(webViewDelegate);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after the base handling, so the plugin sees the configuration the activity has
        // already applied.
        if (webViewDelegate != null){
            webViewDelegate.onConfigurationChanged(newConfig);
        }
    }

    public void cleanFinish() {
        // Finishes with no exit animation, bypassing any animation an override of finish() would
        // add.
        super.finish();
        //推出动画
        overridePendingTransition(0, 0);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (webViewDelegate != null){
            // Once the plugin exists, it alone handles key-up and its result is returned; the base
            // handler is never reached.
            return webViewDelegate.onKeyEvent(keyCode,keyEvent);
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    public void finishFade() {
        // Same as cleanFinish, but the page fades out.
        super.finish();
        //推出动画
        overridePendingTransition(0, R.anim.fade_out);
    }

    public void finishSelf() {
        // The swipe-back view is cleaned up before finishing.
        swipeBackViewClean();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
