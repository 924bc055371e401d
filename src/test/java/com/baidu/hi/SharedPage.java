/*
 * Opens a URL in CommonWebView under Robolectric and drives the page's share menu. open builds the
 * activity with the URL extra and waits for its WebView to appear. It then plays onPageFinished on
 * the recorded WebViewClient and idles the main looper. share relies on the engine and shadow that
 * open captured. It taps the forward button, lays out the popup menu that PopupMenuLogic holds,
 * taps the named item and checks the getHtml call. It then answers through onJsPrompt as the
 * page's bridge would. find is the recursive view search that both use.
 */
package com.baidu.hi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.hi.activities.CommonWebView;
import com.baidu.hi.logic.PopupMenuLogic;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;

/** A web page open in the app's CommonWebView, shared out through its share menu. */
public final class SharedPage {

    public final String url;
    public final CommonWebView page;
    public final WebView engine;
    public final ShadowWebView shadow;

    private SharedPage(String url, CommonWebView page, WebView engine) {
        this.url = url;
        this.page = page;
        this.engine = engine;
        // The shadow is taken once, so later reads of the last loaded URL and the recorded clients
        // all come from this engine.
        this.shadow = Shadows.shadowOf(engine);
    }

    /** The page opened and loaded. */
    public static SharedPage open(String url) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebView.class)
                .putExtra(CommonWebView.COMMON_WEBVIEW_INTENT_URL, url);
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
        // The decor view is searched again on every poll, with the main looper run between polls,
        // up to 600 polls 50 ms apart.
        WebView engine = Await.waitFor(() -> find(page.getWindow().getDecorView(), WebView.class, null));
        SharedPage shared = new SharedPage(url, page, engine);
        // Robolectric's WebView loads nothing, so the page's finish is reported by calling the
        // app's own WebViewClient with the same URL.
        shared.shadow.getWebViewClient().onPageFinished(engine, url);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return shared;
    }

    /**
     * The share menu's item of that text tapped; the page is then asked for its html (getHtml with
     * the item's call id), and answers with html through the prompt bridge.
     */
    public void share(String item, int callId, String html) throws Exception {
        page.findViewById(R.id.forward_btn).performClick();
        View menu = PopupMenuLogic.getInstance().contentLayout;
        assertNotNull("the share menu opens", menu);
        // The popup content is measured and laid out by hand, 480 wide and up to 1600 high, so its
        // rows have sizes before one is sought and tapped.
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 480, menu.getMeasuredHeight());
        View row = find(menu, TextView.class, item);
        assertNotNull("the menu offers " + item, row);
        // The matched label may sit inside a clickable row, so the walk climbs parents until one
        // has a click listener or the parent is no longer a View.
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Tapping the item must load exactly this javascript URL, with the caller's callId in it.
        assertEquals("javascript:BaiduHiJsBridge.getHtml(" + callId + ");void(0)", shadow.getLastLoadedUrl());

        // JsPromptResult's constructor takes the hidden JsResult.ResultReceiver interface, so it
        // is reached by reflection and fed a proxy whose every method does nothing.
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        JsPromptResult result = (JsPromptResult) JsPromptResult.class.getConstructor(receiver).newInstance(
                Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, a) -> null));
        // The prompt message "baiduhi,getHtml,<callId>" carries html as its default value, and
        // true means the chrome client took the prompt as handled.
        assertTrue(shadow.getWebChromeClient().onJsPrompt(engine, url, "baiduhi,getHtml," + callId, html, result));
    }

    /** The first view under view of that type (and text, when given). */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        // When text is given, type must be a TextView type, since the match casts to TextView;
        // contentEquals compares the characters, so styled text matches too.
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        // Pre-order search: the view itself is tested first, then each child in order, and null
        // comes back when nothing matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
