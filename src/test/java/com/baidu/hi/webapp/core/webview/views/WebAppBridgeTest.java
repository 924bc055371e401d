package com.baidu.hi.webapp.core.webview.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.baidu.hi.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;

/**
 * A page in the web-app container calls the JS bridge (BdHiJs, through window.prompt as its web view
 * hands prompts to the container): the module runs, its return value answers the prompt and its
 * onsuccess callback is called back in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAppBridgeTest {

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pageCallReachesModuleAndAnswersThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HiAppActivity.class)
                .putExtra(HiAppActivity.HI_APP_URL_EXTRA, "https://example.com/app.html");
        HiAppActivity activity = Robolectric.buildActivity(HiAppActivity.class, intent).setup().get();
        WebView page = Await.waitFor(() -> findWebView(activity.getWindow().getDecorView()));
        ShadowWebView shadow = Shadows.shadowOf(page);

        // the web engine's answer to the page's prompt (its receiver hands it back to the page)
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        JsPromptResult result = (JsPromptResult) JsPromptResult.class.getConstructor(receiver).newInstance(
                Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, a) -> null));
        assertTrue(shadow.getWebChromeClient().onJsPrompt(page, "https://example.com/app.html",
                "BdHiJs.sdk.version.get,7", "{}", result));
        assertEquals("75", JsPromptResult.class.getMethod("getStringResult").invoke(result));
        String script = Await.waitFor(() -> {
            String url = shadow.getLastLoadedUrl();
            return url != null && url.startsWith("javascript:BdHiJs.callback(") ? url : null;
        });
        assertEquals("javascript:BdHiJs.callback(7,\"onsuccess\",75)", script);
    }
}
