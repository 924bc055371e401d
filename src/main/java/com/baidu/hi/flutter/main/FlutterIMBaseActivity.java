/*
 * Hosts a Flutter screen and attaches a web view plugin and three IM plugins to its engine when
 * the engine is configured. It keeps the web view plugin in a field so that later Android
 * callbacks can reach it: a message whose `what` is 2097286 pushes the current inset height to it,
 * and configuration changes are forwarded to it. Every activity result is re-posted on the
 * application's otto event bus.
 */
package com.baidu.hi.flutter.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.flutter.base.FlutterBaseActivity;
import com.baidu.hi.flutter.chat.operator_panel.entity.FlutterIMBaseActivityResultEvent;
import com.baidu.hi.utils.Utils;

import io.flutter.embedding.engine.FlutterEngine;

import com.baidu.hi.webapp.core.flutterwebview.FlutterWebViewPlugin;
import newhome.IMChannelPlugin;
import newhome.IMEventPlugin;
import newhome.IMMethodPlugin;

public class FlutterIMBaseActivity extends FlutterBaseActivity {

    protected FlutterWebViewPlugin flutterWebViewPlugin;

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        // The field stays null until the engine is configured, which is why `syncWebViewInset` and
        // `onConfigurationChanged` check it before use.
        flutterWebViewPlugin = new FlutterWebViewPlugin();
        flutterEngine.getPlugins().add(flutterWebViewPlugin);
        flutterEngine.getPlugins().add(new IMChannelPlugin());
        flutterEngine.getPlugins().add(new IMMethodPlugin());
        flutterEngine.getPlugins().add(new IMEventPlugin());
    }

    @Override
    public String getEngineId() {
        // The engine id comes from this object's `hashCode()`, so it is tied to this activity
        // instance.
        return String.valueOf(this.hashCode());
    }

    @Override
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            case 2097286:
                syncWebViewInset();
        }
        // The parent handler still runs for every message, including the one that triggered the
        // inset sync.
        super.handleMessage(paramMessage);
    }

    private void syncWebViewInset() {
        if (null != flutterWebViewPlugin) {
            int h = Utils.getInsetHeight(this);
            flutterWebViewPlugin.updateInset(h);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are posted whatever their request code, so subscribers must filter on
        // `requestCode` themselves.
        HiApplication.getInstance().ottoEventPost(new FlutterIMBaseActivityResultEvent(requestCode, resultCode, data));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration paramNewConfig) {
        super.onConfigurationChanged(paramNewConfig);

        if (flutterWebViewPlugin != null) {
            flutterWebViewPlugin.onConfigurationChanged(paramNewConfig);
        }
    }

}
