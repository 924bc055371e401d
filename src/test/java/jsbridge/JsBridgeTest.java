/*
 * Drives JssdkBridge.invoke with a dotted method name and a JSON payload and records every
 * callback as "success:" or "fail:" followed by its first argument. A page-route call with a known
 * key must answer success and start HiAppActivity on a schedule URL under the server prefix. An
 * unknown key or a missing key must answer with its own failure text and start nothing. A name
 * with no registered method must make invoke return false and still report the failure through the
 * callback.
 */
package jsbridge;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.hi.HiApplication;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.dns.ServerUrls;
import jscallback.JssdkCallback;

/**
 * The JS bridge as a page's call reaches it ("BdHiJs.&lt;module&gt;.&lt;method&gt;" with the page's data, as
 * the Flutter web view hands it over): the module is found in the bridge registry, runs, and its
 * answer comes back through the page's onsuccess/onfail callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * A CopyOnWriteArrayList lets callbacks add answers from any thread while waitFor reads the
     * list.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    /**
     * A new bridge is built on every call, so no state is kept between calls. The return value is
     * invoke's own: true for the registered pageRoute call and false for an unknown method.
     */
    private boolean call(String method, String data) {
        JssdkBridge bridge = new JssdkBridge(HiApplication.context, 3);
        return bridge.invoke(method, data, new JssdkCallback() {
            @Override
            public void onSuccess(Object... args) {
                // Only the first callback argument is recorded, so "success:success" means the
                // first argument was the string "success".
                answers.add("success:" + args[0]);
            }

            @Override
            public void onFail(Object... args) {
                answers.add("fail:" + args[0]);
            }
        });
    }

    /**
     * Waits until at least one answer is recorded and returns the oldest one; later answers stay
     * in the list until it is cleared.
     */
    private String answer() throws InterruptedException {
        return waitFor(() -> answers.isEmpty() ? null : answers.get(0));
    }

    @Test
    public void pageRouteCallOpensThePageAndAnswers() throws Exception {
        assertTrue(call("BdHiJs.service.clientBot.pageRoute", "{\"key\":\"OpenCalendar\"}"));
        assertEquals("success:success", answer());
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the schedule page opens", page);
        assertEquals(HiAppActivity.class.getName(), page.getComponent().getClassName());
        // The opened URL must start with the prefix the server URLs give for the workflow pages,
        // followed by the schedule view path and its query.
        assertTrue(page.getStringExtra(HiAppActivity.HI_APP_URL_EXTRA)
                .startsWith(ServerUrls.getInstance().infoflowPrefixUrl + "workflow/mobile/schedule/view?"));
    }

    @Test
    public void unknownPageOrMissingKeyIsRefused() throws Exception {
        call("BdHiJs.service.clientBot.pageRoute", "{\"key\":\"NoSuchPage\"}");
        assertEquals("fail:data error", answer());
        // Clearing is needed because answer() returns the first entry, which would still be the
        // earlier "fail:data error".
        answers.clear();
        call("BdHiJs.service.clientBot.pageRoute", "{\"param\":{}}");
        assertEquals("fail:key is empty", answer());
        // Neither refused call may start a screen.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void callToNoRegisteredMethodFails() throws Exception {
        // An unregistered name is refused in two ways at once: invoke returns false and onFail
        // still carries the full method name.
        assertFalse(call("BdHiJs.service.clientBot.noSuchMethod", "{}"));
        assertEquals("fail:method not found: BdHiJs.service.clientBot.noSuchMethod", answer());
    }
}
