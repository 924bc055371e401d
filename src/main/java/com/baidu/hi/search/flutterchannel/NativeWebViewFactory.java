/*
 * Wraps a NativeWebView as a Flutter platform view. The constructor builds the web view from the
 * given context and keeps the creation parameters, getView hands the view to Flutter, and dispose
 * releases it.
 */
package com.baidu.hi.search.flutterchannel;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

public class NativeWebViewFactory implements PlatformView {
    public Context context;
    public NativeWebView webView;
    public Map<String, String> creationParams;

    public NativeWebViewFactory(Context context, int messageChannelId, @Nullable Map<String, String> creationParams) {
        this.context = context;
        this.creationParams = creationParams;
        this.webView = new NativeWebView(context);
    }

    @Override
    public void dispose() {
        // The view is disposed and the field cleared, so getView returns null afterwards.
        webView.dispose();
        webView = null;
    }

    @Override
    public void onFlutterViewDetached() {
        // This and the other lifecycle callbacks just delegate to the PlatformView default
        // methods.
        PlatformView.super.onFlutterViewDetached();
    }

    @Override
    public void onInputConnectionLocked() {
        PlatformView.super.onInputConnectionLocked();
    }

    @Override
    public void onInputConnectionUnlocked() {
        PlatformView.super.onInputConnectionUnlocked();
    }

    @Override
    public void onFlutterViewAttached(@NonNull View view) {
        PlatformView.super.onFlutterViewAttached(view);
    }

    @Nullable
    @Override
    public View getView() {
        return webView;
    }
}
