/*
 * Exercises the web-app container's JS bridge without a real page: each test opens HiAppActivity
 * on a fixed URL, finds its WebView and plays the page's side by calling the container's
 * WebChromeClient.onJsPrompt directly with a "BdHiJs.<module>.<method>,<callId>" message and JSON
 * data. The prompt's string result is the module's synchronous answer. Asynchronous answers are
 * read back as the last javascript: URL the container loaded into the web view, matched by call
 * id. Tests then check side effects on window flags, started activities and toasts.
 */
package com.baidu.hi.webapp.core.webview.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.baidu.hi.Await;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.VideoPreviewActivity;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.qr.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;

/**
 * A page in the web-app container calls the JS bridge (BdHiJs, through window.prompt as its web view
 * hands prompts to the container): the module runs, its return value answers the prompt and its
 * callbacks are called back in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAppBridgeTest {

    /**
     * Used both as the activity's start address and as the url argument of every prompt.
     */
    private static final String URL = "https://example.com/app.html";

    /**
     * Set by openPage; every test calls it before prompt or callback.
     */
    private HiAppActivity activity;
    private WebView page;
    private ShadowWebView shadow;

    /**
     * Depth-first search returning the first WebView in the tree, or null when there is none yet,
     * which lets waitFor keep polling while the container adds it.
     */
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

    private void openPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HiAppActivity.class)
                .putExtra(HiAppActivity.HI_APP_URL_EXTRA, URL);
        activity = Robolectric.buildActivity(HiAppActivity.class, intent).setup().get();
        // The web view may appear after setup, so it is polled for rather than looked up once.
        page = Await.waitFor(() -> findWebView(activity.getWindow().getDecorView()));
        shadow = Shadows.shadowOf(page);
    }

    /** The page's prompt "BdHiJs.&lt;module&gt;.&lt;method&gt;,&lt;callId&gt;" with its data; the prompt's answer. */
    private Object prompt(String call, String data) throws Exception {
        // the web engine's answer to the page's prompt (its receiver hands it back to the page)
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        // JsPromptResult has no public constructor, so it is built by reflection around a dynamic
        // proxy of the hidden ResultReceiver whose methods all return null.
        JsPromptResult result = (JsPromptResult) JsPromptResult.class.getConstructor(receiver).newInstance(
                Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, a) -> null));
        // The chrome client must return true, meaning it handled the prompt itself; false would
        // let the engine show its own dialog.
        assertTrue(shadow.getWebChromeClient().onJsPrompt(page, URL, call, data, result));
        // getStringResult is hidden as well, hence reflection; it gives what the bridge confirmed,
        // such as "75" for the version call.
        return JsPromptResult.class.getMethod("getStringResult").invoke(result);
    }

    /** The script that calls the page back for the call callId. */
    private String callback(int callId) throws InterruptedException {
        // Only the most recent loaded URL is checked. The prefix ends in the id and a comma, so
        // waiting for call 1 never matches a callback for call 13.
        return Await.waitFor(() -> {
            String url = shadow.getLastLoadedUrl();
            return url != null && url.startsWith("javascript:BdHiJs.callback(" + callId + ",") ? url : null;
        });
    }

    @Test
    public void pageCallReachesModuleAndAnswersThePage() throws Exception {
        openPage();
        // The version module answers twice: 75 as the prompt's result and again through the
        // onsuccess callback of call 7.
        assertEquals("75", prompt("BdHiJs.sdk.version.get,7", "{}"));
        assertEquals("javascript:BdHiJs.callback(7,\"onsuccess\",75)", callback(7));
    }

    @Test
    public void screenshotConfigBlocksAndAllowsCapturingThePage() throws Exception {
        openPage();
        // disable 1 must set FLAG_SECURE on the window, disable 0 must clear it, and a missing
        // field must fail with its message.
        prompt("BdHiJs.appnative.screenshot.config,8", "{\"disable\":1}");
        assertEquals("javascript:BdHiJs.callback(8,\"oncomplete\")", callback(8));
        assertTrue(Await.waitFor(() -> (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_SECURE) != 0 ? true : null));

        prompt("BdHiJs.appnative.screenshot.config,9", "{\"disable\":0}");
        callback(9);
        assertTrue(Await.waitFor(() -> (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_SECURE) == 0 ? true : null));

        prompt("BdHiJs.appnative.screenshot.config,10", "{}");
        assertEquals("javascript:BdHiJs.callback(10,\"onfail\",\"data.disable is null\")", callback(10));
    }

    @Test
    public void pageScanHandsTheScannedTextToThePage() throws Exception {
        // Camera and storage permissions are granted first so the scan call goes on to start the
        // scanner.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openPage();
        prompt("BdHiJs.appnative.qrcode.getQrCode,13", "{}");
        Intent scan = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // the scanner's decode entry, as its decode thread hands on a code read from the camera
        scanner.handleDecode(new Result("ticket 4711", null, null, BarcodeFormat.QR_CODE), null, 1f);
        // A decoded code closes the scanner, and its text reaches the page through the listener
        // callback of call 13.
        assertTrue(scanner.isFinishing());
        assertEquals("javascript:BdHiJs.callback(13,\"listener\",\"ticket 4711\")", callback(13));
    }

    @Test
    public void darkModeCallAnswersThePagesMode() throws Exception {
        openPage();
        prompt("BdHiJs.device.darkMode.getCurrent,11", "{}");
        // The mode comes as JSON nested inside the callback's string argument, hence the escaped
        // quotes.
        assertEquals("javascript:BdHiJs.callback(11,\"onsuccess\",\"{\\\"mode\\\":\\\"light\\\"}\")", callback(11));
    }

    @Test
    public void videoPlayerCallOpensThePlayer() throws Exception {
        openPage();
        prompt("BdHiJs.service.videoPlayer.play,12", "{\"url\":\"https://media.example.com/clip.mp4\"}");
        // The player may start after the prompt returns, so the started activity is polled for.
        Intent player = Await.waitFor(() -> Shadows.shadowOf(activity).getNextStartedActivity());
        assertEquals(VideoPreviewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://media.example.com/clip.mp4", player.getStringExtra("intent_key_play_url"));
    }

    @Test
    public void toastWithAnEmptyTimeIsShown() throws Exception {
        openPage();
        // An empty time string must still show the toast with its text.
        prompt("BdHiJs.appnative.toast.show,14", "{\"text\":\"Saved\",\"time\":\"\"}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreMenuCallAnswersThePage() throws Exception {
        openPage();
        prompt("BdHiJs.appnative.menu.setMore,15", "{\"favorite\":false}");
        assertEquals("javascript:BdHiJs.callback(15,\"onsuccess\",\"success\")", callback(15));
    }

    @Test
    public void stoppingLocationWithoutAgentIdAnswersThePage() throws Exception {
        openPage();
        prompt("BdHiJs.device.geolocation.stop,21", "{}");
        assertEquals("javascript:BdHiJs.callback(21,\"onsuccess\",\"success\")", callback(21));
    }

    @Test
    public void pageOutsideTheJsDomainsCannotOpenAnApp() throws Exception {
        SignedIn.as(1001L, "worker");
        // Registers app 7001 with its mobile_url on apps.corp.example; the page then asks to open
        // it on other.example, which must fail and start nothing.
        EappLogic.getInstance().saveEapps(EappLogic.getInstance().parseApps("{\"apps\":[{\"agent_id\":7001,\"app_agent_id\":7001,"
                + "\"name\":\"Expenses\",\"m_install_type\":3,\"mobile_url\":\"https://apps.corp.example/expenses/\"}]}"));
        openPage();
        prompt("BdHiJs.service.innerapp.open,23", "{\"appAgentId\":7001,\"url\":\"https://other.example/form\"}");
        assertEquals("javascript:BdHiJs.callback(23,\"onfail\",\"not in js domain\")", callback(23));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void addingATaskAnswersThePage() throws Exception {
        openPage();
        prompt("BdHiJs.service.task.add,22", "{\"taskid\":\"123423414321\",\"textbody\":\"call the bank\"}");
        assertEquals("javascript:BdHiJs.callback(22,\"onsuccess\",\"success\")", callback(22));
    }
}
