/*
 * Opens the web-app container on a fixed page under Robolectric and follows read aloud from script
 * to speech. The first test starts extraction and checks that the last script evaluated in the
 * page names the bridge callback. It then replays the distiller's answer by calling the chrome
 * client's onJsPrompt directly with a JSON payload. Finally it expects the audio player to start,
 * the title to be kept, and the speech engine's chunks to join back into the exact text. The
 * second test sets the manager's state by hand and checks that a start report queued before a stop
 * does not undo the stop.
 */
package com.baidu.hi.readfulltext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.Await;
import com.baidu.hi.BoundServices;
import com.baidu.hi.audioplayer.service.AudioPlayerService;
import com.baidu.hi.audioplayer.ui.AudioPlayerActivity;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;

import newhome.TtsEngine;

/**
 * Read aloud on a page in the web-app container: the manager runs the distiller scripts in the
 * page, the page hands the text it found back through the JS bridge (appnative.readFullText), and
 * the text goes to the speech engine with the audio player opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

    private static final String PAGE = "https://example.com/story.html";
    /**
     * The callback name keeps its trailing comma: the prompt message appends a request id after it
     * (CALL + "5"), and the script must contain it wrapped in single quotes.
     */
    private static final String CALL = "BdHiJs.appnative.readFullText.onContentExtracted,";

    /**
     * Depth-first search for the first HiWebView in the tree; null while the container has not
     * added its page yet lets waitFor keep polling.
     */
    private static HiWebView findPage(View view) {
        if (view instanceof HiWebView) {
            return (HiWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HiWebView found = findPage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pageTextIsDistilledAndSpoken() throws Exception {
        // The audio player service is bound before the screen opens, so it is already in place
        // when the extracted text reaches playback.
        BoundServices.bind(AudioPlayerService.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HiAppActivity.class)
                .putExtra(HiAppActivity.HI_APP_URL_EXTRA, PAGE);
        HiAppActivity activity = Robolectric.buildActivity(HiAppActivity.class, intent).setup().get();
        HiWebView page = Await.waitFor(() -> findPage(activity.getWindow().getDecorView()));
        WebView engine = page.getCurrentWebView();
        ShadowWebView shadow = Shadows.shadowOf(engine);
        ReadFullTextManager manager = ReadFullTextManager.getInstance();

        manager.startExtract(page);
        // Extraction evaluates its scripts after startExtract returns, so the test polls; only the
        // most recently evaluated script is inspected.
        String script = Await.waitFor(shadow::getLastEvaluatedJavascript);
        assertNotNull("no distiller script ran in the page", script);
        assertTrue(script.contains("'" + CALL + "'"));

        // the distiller's answer, as the page prompts it (the web engine hands prompts to the container)
        String text = "The first sentence of the story. The second one follows it.";
        JSONObject found = new JSONObject();
        found.put("url", PAGE);
        found.put("title", "A story");
        found.put("content", text);
        found.put("coverUrl", "");
        // JsPromptResult is built by reflection around the nested JsResult.ResultReceiver type.
        // The receiver is a proxy whose methods all return null, so confirming or cancelling the
        // result does nothing.
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        JsPromptResult result = (JsPromptResult) JsPromptResult.class.getConstructor(receiver).newInstance(
                Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, a) -> null));
        // The message is CALL followed by a request id, and the default value carries the JSON
        // payload; a true return means the chrome client took the prompt as a bridge call.
        assertTrue(shadow.getWebChromeClient().onJsPrompt(engine, PAGE, CALL + "5", found.toJSONString(), result));

        // getNextStartedActivity yields null until an activity has been started, so the wait ends
        // on the first start after the prompt.
        Intent player = Await.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull(player);
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("A story", manager.title);
        // Joining the engine's chunks must give back the input exactly, so the chunking neither
        // drops nor adds characters.
        assertEquals(text, String.join("", TtsEngine.getInstance(RuntimeEnvironment.getApplication()).chunks));
    }

    @Test
    public void readingStoppedBeforeTheEngineSaysItStartedStaysStopped() {
        ReadFullTextManager manager = ReadFullTextManager.getInstance();
        // The state is set directly to PLAYING, as if reading were under way, without going
        // through extraction.
        manager.state = ReadFullTextManager.State.PLAYING;

        // the engine reports its start; that reaches the main thread only after the user's stop
        manager.playbackListener.start();
        manager.stopPlayback();
        // Idling the main looper delivers the start report only after stopPlayback has run; the
        // manager must still end up IDLE.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ReadFullTextManager.State.IDLE, manager.state);
    }
}
