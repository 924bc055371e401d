package com.baidu.hi.search.flutterchannel;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.e_2;

import java.util.Map;

/**
 * Platform view hosting one NativeWebView, created in the constructor. creationParams is stored as
 * given and may be null.
 */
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
        webView.dispose();
        webView = null;
    }

    @Override
    public void a() {
        e_2.b(this);
    }

    @Override
    public void b() {
        e_2.c(this);
    }

    @Override
    public void c() {
        e_2.d(this);
    }

    @Override
    public void onFlutterViewAttached(@NonNull View view) {
        e_2.a(this, view);
    }

    @Nullable
    @Override
    public View getView() {
        return webView;
    }
}
