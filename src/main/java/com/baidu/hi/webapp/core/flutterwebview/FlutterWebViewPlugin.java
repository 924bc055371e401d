/*
 * Registers a platform-view factory under the view type "flutter_webview" when the plugin attaches
 * to a Flutter engine, then forwards host events to that factory. Activity results and new intents
 * arrive through the listeners added on activity attach. Configuration changes and key events
 * arrive only when the host calls onConfigurationChanged and onKeyEvent. Each forwarding method
 * checks webViewHandler for null, because it exists only after onAttachedToEngine, and each
 * returns false, so the event is not marked as handled. disposeOnDetach decides whether a final
 * activity detach tears down all views.
 */
package com.baidu.hi.webapp.core.flutterwebview;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.utils.LogUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.platform.PlatformViewsController;

import java.lang.reflect.Field;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Flutter WebView Plugin
 * 实现 FlutterPlugin, ActivityAware 等接口
 */
public class FlutterWebViewPlugin implements FlutterPlugin,
        ActivityAware,
        PluginRegistry.ActivityResultListener,
        PluginRegistry.NewIntentListener {

    public static final String TAG = "FlutterWebViewPlugin";

    /**
     * Fixed at construction; the no-argument constructor sets it to false, so views survive
     * activity detach.
     */
    public final boolean disposeOnDetach;

    /**
     * Set in onAttachedToEngine and never cleared in this class; while it is null, disposeAllViews
     * skips clearing the view wrappers.
     */
    public FlutterPlugin.FlutterPluginBinding pluginBinding;

    /**
     * WebView 工厂处理器
     */
    public FlutterWebViewFactory webViewHandler;

    public FlutterWebViewPlugin() {
        disposeOnDetach = false;
    }

    public FlutterWebViewPlugin(boolean disposeOnDetach) {
        this.disposeOnDetach = disposeOnDetach;
    }

    /**
     * Runs two steps: it empties the private viewWrappers map of the engine's platform views
     * controller by reflection, then asks the factory to dispose its views. Any exception, such as
     * NoSuchFieldException if the engine has no such field, is logged and swallowed. A failure in
     * the first step also skips the factory disposal.
     */
    public final void disposeAllViews() {
        try {
            LogUtil.w(TAG, "disposeAllView");
            if (pluginBinding != null) {
                // 通过反射清空平台视图控制器中缓存的 viewWrappers
                PlatformViewsController controller = pluginBinding.getFlutterEngine().getPlatformViewsController();
                Field field = controller.getClass().getDeclaredField("viewWrappers");
                field.setAccessible(true);
                SparseArray viewWrapper = (SparseArray) field.get(controller);
                if (viewWrapper != null) {
                    viewWrapper.clear();
                }
            }
            if (webViewHandler != null) {
                webViewHandler.disposeAll();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "disposeAllView", e);
        }
    }

    /** Keeps the web views' content below a top inset of the given height (the status bar). */
    public void updateInset(int inset) {
        if (null != webViewHandler) {
            for (FlutterWebView webView : webViewHandler.webViews.values()) {
                View root = webView.rootView;
                // Only the top padding is replaced; left, right and bottom are read back and kept.
                root.setPadding(root.getPaddingLeft(), inset, root.getPaddingRight(), root.getPaddingBottom());
            }
        }
    }

    /************************** Activity Listener **************************/
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if (null != webViewHandler) {
            webViewHandler.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (null != webViewHandler) {
            webViewHandler.onActivityResult(requestCode, resultCode, data);
        }

        // Returns false even after forwarding, so the result is not claimed and other listeners
        // still receive it.
        return false;
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (null != webViewHandler) {
            // Every key event passed in goes to the factory's onKeyDown, whatever its action;
            // false tells the caller the event was not consumed.
            webViewHandler.onKeyDown(keyCode, event);
        }
        return false;
    }

    /************************** FlutterPlugin **************************/
    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        this.pluginBinding = binding;
        LogUtil.d(TAG, "onAttachedToEngine");

        // 创建 WebView 工厂
        webViewHandler = new FlutterWebViewFactory(StandardMessageCodec.INSTANCE, binding);

        binding.getPlatformViewRegistry().registerViewFactory(
                "flutter_webview",
                webViewHandler
        );

        LogUtil.w(TAG, "onAttachedToEngine");
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // webViewHandler must already be set by onAttachedToEngine; it releases views using the
        // binding that is being detached.
        webViewHandler.releaseAll(binding);
        LogUtil.w(TAG, "onDetachedFromEngine");
    }

    /************************** ActivityAware **************************/
    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        LogUtil.w(TAG, "onAttachedToActivity");

        // Listeners are added on both attach and reattach, and this class never removes them.
        binding.addActivityResultListener(this);
        binding.addOnNewIntentListener(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Views are kept across configuration-change detaches; only onDetachedFromActivity can
        // dispose them.
        LogUtil.w(TAG, "onDetachedFromActivityForConfigChanges");
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        LogUtil.w(TAG, "onReattachedToActivityForConfigChanges");

        binding.addActivityResultListener(this);
        binding.addOnNewIntentListener(this);
    }

    @Override
    public boolean onNewIntent(@NonNull Intent intent) {
        if (null != webViewHandler) {
            webViewHandler.onNewIntent(intent);
        }
        return false;
    }

    @Override
    public void onDetachedFromActivity() {
        LogUtil.w(TAG, "onDetachedFromActivity");
        if (disposeOnDetach) {
            disposeAllViews();
        }
    }
}
