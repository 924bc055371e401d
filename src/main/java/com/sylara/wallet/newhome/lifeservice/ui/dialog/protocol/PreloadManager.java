/*
 * Keeps a one-slot cache of protocol WebViews so a page requested earlier can be handed over
 * already loaded. preload queues work for the next idle moment of the calling thread's message
 * queue; that work creates a view, starts the load and stacks it if there is room. getWebView pops
 * the cached view and returns it, rebased onto the caller's context, when its URL matches.
 * Otherwise it destroys that view and returns a fresh, unloaded one. The list and stack are not
 * synchronized.
 */
package com.sylara.wallet.newhome.lifeservice.ui.dialog.protocol;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.sylara.wallet.newhome.lifeservice.ui.dialog.protocol.view.ProtocolWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Stack;

public class PreloadManager {

    private PreloadManager(){}

    public static PreloadManager getInstance() {
        return Holder.INSTANCE;
    }

    private static final String TAG = "PreloadWebViewTAG";
    /**
     * URLs already preloaded. Nothing in this class removes entries, so each URL is preloaded at
     * most once per process, even after its view has been taken.
     */
    private final List<String> mCachedList = new ArrayList<>();
    /**
     * Static stack limited to CACHED_WEBVIEW_MAX_NUM views; a getWebView call pops the cached view
     * and leaves the stack empty.
     */
    private static final Stack<ProtocolWebView> mCachedWebViewStack = new Stack<>();
    private static final int CACHED_WEBVIEW_MAX_NUM = 1;

    public static class Holder {
        private static final PreloadManager INSTANCE = new PreloadManager();

        private Holder() {}
    }

    /**
     * Any call consumes the cached view: a match returns it and a mismatch destroys it. For
     * example, preloading A and then requesting B destroys A's view and returns a blank view that
     * the caller must load.
     */
    public ProtocolWebView getWebView(Context context, String url) {
        if (mCachedWebViewStack != null && !mCachedWebViewStack.isEmpty()) {
            ProtocolWebView webView = mCachedWebViewStack.pop();
            if (TextUtils.equals(webView.getUrl(), url)) {
                webView.getUrl();
                ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
                return webView;
            } else {
                webView.destroy();
                ProtocolWebView webView2 = createWebView(context);
                Objects.toString(webView2);
                return webView2;
            }
        }
        ProtocolWebView webView = createWebView(context);
        Objects.toString(webView);
        return webView;
    }

    public void preload(final Context context, final String url) {
        // Returning false removes the IdleHandler after one run, so each preload call does its
        // work once, at the first idle moment.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // The duplicate check runs at idle time. Two back-to-back calls for the same URL
                // both queue handlers, but only the first creates a view.
                if (mCachedList.contains(url)) {
                    return false;
                }
                ProtocolWebView webView = createWebView(context, url);
                webView.setProLoad(true);
                // When the slot is taken, the new view still loads and its URL is still recorded,
                // but it is not kept in the stack.
                if (mCachedWebViewStack.size() < CACHED_WEBVIEW_MAX_NUM) {
                    webView.toString();
                    mCachedWebViewStack.push(webView);
                }
                mCachedList.add(url);
                webView.setPageListener(new ProtocolWebView.PageListener() {
                    @Override
                    public void onPageStarted() {

                    }

                    @Override
                    public void onPageFinished() {

                    }
                });
                return false;
            }
        });
    }

    private ProtocolWebView createWebView(Context context, String url) {
        // MutableContextWrapper lets getWebView swap the underlying context once the view moves to
        // another screen.
        ProtocolWebView webView = new ProtocolWebView(new MutableContextWrapper(context));

        webView.loadUrl(url);
        return webView;
    }

    private ProtocolWebView createWebView(Context context) {
        ProtocolWebView webView = new ProtocolWebView(new MutableContextWrapper(context));
        ((MutableContextWrapper) webView.getContext()).setBaseContext(context);

        return webView;
    }

}
