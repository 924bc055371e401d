package com.baidu.hi.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.jsbridge.common.IWebView;

/**
 * Calls a JS function in a page, on the main thread.
 */
public final class JBUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private JBUtils() {
    }

    public static void callJsMethod(@NonNull String name, @NonNull WebView webView, @Nullable Object... args) {
        final String script = buildScript(name, args);
        MAIN.post(() -> webView.loadUrl(script));
    }

    public static void callJsMethod(@NonNull String name, @NonNull IWebView webView, @Nullable Object... args) {
        final String script = buildScript(name, args);
        MAIN.post(() -> webView.loadUrl(script));
    }

    /**
     * Builds "javascript:name(a1,a2,...)" with every argument written as JSON, so strings come out
     * quoted and escaped and maps and lists as JS objects and arrays.
     */
    public static String buildScript(@NonNull String name, @Nullable Object... args) {
        StringBuilder sb = new StringBuilder("javascript:").append(name).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(JSON.toJSONString(args[i]));
            }
        }
        return sb.append(')').toString();
    }
}
