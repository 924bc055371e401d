/*
 * Creates the Flutter web platform views and keeps each live one in a map keyed by its method
 * channel ID, so host Activity events can reach them. create builds a channel with that ID on the
 * plugin's messenger, constructs the view and hooks its dispose listener to onViewDisposed, which
 * removes the entry. The remaining methods forward results, configuration changes, keys and
 * intents to every entry, or tear them all down.
 */
package com.baidu.hi.webapp.core.flutterwebview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.utils.LogUtil;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodChannel;

public class FlutterWebViewFactory extends PlatformViewFactory {


    public static final String TAG = "FlutterWebViewFactory";


    public final FlutterPlugin.FlutterPluginBinding messenger;
    /**
     * A second view created with an existing channel ID replaces the earlier entry, which then
     * gets no forwarded events.
     */
    public final Map<String, FlutterWebView> webViews;

    public FlutterWebViewFactory(@Nullable final MessageCodec<Object> createArgsCodec,
                                 final FlutterPlugin.FlutterPluginBinding messenger) {
        super(createArgsCodec);
        this.messenger = messenger;
        webViews = new HashMap<>();
    }

    private void onViewDisposed(final PlatformView view, final String methodChannelId) {
        LogUtil.d(TAG, "onViewDisposed : " + methodChannelId);
        webViews.remove(methodChannelId);
        LogUtil.d(TAG, "onViewDisposed result size : " + webViews.size());
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public PlatformView create(Context context, int viewId, @Nullable Object args) {
        final Map<String, Object> creationParams = (Map<String, Object>) args;
        // args must be a non-null map that holds method_channel_id; each view gets its own
        // MethodChannel named by that ID.
        final String methodChannelId = (String) creationParams.get("method_channel_id");
        final MethodChannel methodChannel = new MethodChannel(messenger.getBinaryMessenger(), methodChannelId);
        final FlutterWebView webView = new FlutterWebView(context, viewId, creationParams, methodChannel,
                methodChannelId);
        webView.setDisposeListener(this::onViewDisposed);
        LogUtil.d(TAG, "methodChannelId: " + methodChannelId + ", create: " + JSON.toJSONString(creationParams));
        webViews.put(methodChannelId, webView);
        return webView;
    }

    public void disposeAll() {
        try {
            // dispose() removes the view from the map through the dispose listener
            for (final String methodChannelId : new ArrayList<>(webViews.keySet())) {
                final FlutterWebView webView = webViews.get(methodChannelId);
                if (webView != null) {
                    webView.dispose();
                }
            }
            webViews.clear();
            LogUtil.voipWarning(TAG, "disposeWebView");
        } catch (Exception e) {
            LogUtil.e(TAG, "disposeWebView: ", e);
        }
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Iterates the live key set, unlike disposeAll, so a forwarded handler must not dispose a
        // view during the loop.
        for (final String methodChannelId : webViews.keySet()) {
            final FlutterWebView webView = webViews.get(methodChannelId);
            if (webView != null) {
                webView.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        for (final String methodChannelId : webViews.keySet()) {
            final FlutterWebView webView = webViews.get(methodChannelId);
            if (webView != null) {
                webView.onConfigurationChanged(newConfig);
            }
        }
    }

    public void releaseAll(final FlutterPlugin.FlutterPluginBinding binding) {
        for (final String methodChannelId : webViews.keySet()) {
            final FlutterWebView webView = webViews.get(methodChannelId);
            if (webView != null) {
                // Releases only each channel handler and forgets the view; lifecycle callbacks
                // stay registered.
                webView.releaseChannel();
            }
        }
        webViews.clear();
    }

    public void onKeyDown(final int keyCode, final KeyEvent event) {
        for (final String methodChannelId : webViews.keySet()) {
            final FlutterWebView webView = webViews.get(methodChannelId);
            if (webView != null) {
                // The consumed flag from each view is dropped, so the caller cannot tell whether
                // any view handled the key.
                webView.onKeyDown(keyCode, event);
            }
        }
    }

    public void onNewIntent(final Intent intent) {
        for (final String methodChannelId : webViews.keySet()) {
            final FlutterWebView webView = webViews.get(methodChannelId);
            if (webView != null) {
                webView.onNewIntent(intent);
            }
        }
    }

}
