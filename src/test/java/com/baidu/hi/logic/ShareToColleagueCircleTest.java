package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.CommonWebView;
import com.baidu.hi.entity.User;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.dns.ServerUrls;

/**
 * Share a web page to the company's colleague circle: the corp's share permissions name the
 * circle's page; the page's share menu then offers the circle, asks the page for its html, and
 * opens the circle's page with the shared page's title and link.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToColleagueCircleTest {

    private static final String PAGE = "https://example.com/news/spring-walk.html";
    private HttpServer server;
    private String circle;

    @Before
    public void corpMemberSignedIn() throws Exception {
        User user = SignedIn.as(1001L, "me");
        user.corpId = 55L;
        user.corpAuthed = true;
        user.beepAuthed = true;
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        circle = "http://localhost:" + server.getAddress().getPort() + "/moments/index.html";
        server.createContext("/", exchange -> {
            String answer = exchange.getRequestURI().getPath().endsWith("corppermission/get")
                    ? "{\"code\":200,\"lm\":7,\"data\":{\"ccurl\":\"" + circle + "?corpId=55\",\"sdurl\":\""
                    + circle + "\",\"wm\":0}}"
                    : "{}";
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        ServerUrls.getInstance().eappUrl = "http://localhost:" + server.getAddress().getPort() + "/eapp/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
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

    @Test
    public void pageIsSharedToTheColleagueCircle() throws Exception {
        // the corp's permissions, refreshed as the employee sign-in work refreshes them
        ShareToOtherPlatformLogic.getInstance().refreshCorpPermission(false);
        assertNotNull("the corp's share permissions arrive",
                waitFor(() -> ShareToOtherPlatformLogic.getInstance().getCcUrl()));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebView.class)
                .putExtra(CommonWebView.COMMON_WEBVIEW_INTENT_URL, PAGE);
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
        WebView engine = waitFor(() -> find(page.getWindow().getDecorView(), WebView.class, null));
        ShadowWebView shadow = Shadows.shadowOf(engine);
        shadow.getWebViewClient().onPageFinished(engine, PAGE);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.forward_btn).performClick();
        View menu = PopupMenuLogic.getInstance().contentLayout;
        assertNotNull("the share menu opens", menu);
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 480, menu.getMeasuredHeight());
        View item = find(menu, TextView.class, page.getString(R.string.colleague_circle));
        assertNotNull("the menu offers the colleague circle", item);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        assertEquals("javascript:BaiduHiJsBridge.getHtml(5);void(0)", shadow.getLastLoadedUrl());

        // the page's answer: its html, prompted through the bridge
        String html = "<html><head><title>A spring walk</title></head><body><p>Text</p></body></html>";
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        JsPromptResult result = (JsPromptResult) JsPromptResult.class.getConstructor(receiver).newInstance(
                Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, a) -> null));
        assertTrue(shadow.getWebChromeClient().onJsPrompt(engine, PAGE, "baiduhi,getHtml,5", html, result));

        Intent opened = waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull("the circle's page opens", opened);
        assertEquals(HiAppActivity.class.getName(), opened.getComponent().getClassName());
        Uri share = Uri.parse(opened.getStringExtra("hi_app_url"));
        assertEquals(circle, share.buildUpon().clearQuery().build().toString());
        assertEquals(PAGE, share.getQueryParameter("url"));
        assertEquals("A spring walk", share.getQueryParameter("title"));
        assertEquals("55", share.getQueryParameter("corpId"));
    }
}
