/*
 * Checks the colleague-circle share against a local JDK HttpServer. Setup marks the signed-in user
 * as a member of corp 55 and starts the server on a free port. The server's permission reply names
 * the circle page, and setup points the eapp base url at the server. The test refreshes the
 * permissions, waits for the circle url, runs the colleague-circle menu entry, and reads the link,
 * title and corpId from the query of the url handed to the web app activity.
 */
package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import com.baidu.hi.R;
import com.baidu.hi.SharedPage;
import com.baidu.hi.SignedIn;
import com.baidu.hi.entity.User;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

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
    /**
     * Set once the server exists because the port is known only then; the handler's reply and the
     * final assertion both use it.
     */
    private String circle;

    @Before
    public void corpMemberSignedIn() throws Exception {
        User user = SignedIn.as(1001L, "me");
        user.corpId = 55L;
        user.corpAuthed = true;
        user.beepAuthed = true;
        // Port 0 lets the system choose a free port, and backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        circle = "http://localhost:" + server.getAddress().getPort() + "/moments/index.html";
        server.createContext("/", exchange -> {
            // Only paths ending in corppermission/get receive the permission json, whose ccurl
            // adds corpId=55 to the circle page and whose sdurl is the bare page; every other path
            // gets an empty object.
            String answer = exchange.getRequestURI().getPath().endsWith("corppermission/get")
                    ? "{\"code\":200,\"lm\":7,\"data\":{\"ccurl\":\"" + circle + "?corpId=55\",\"sdurl\":\""
                    + circle + "\",\"wm\":0}}"
                    : "{}";
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            // The exact byte count is sent as the content length before the body is written, and
            // closing the exchange completes the reply.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // Set after start so that eapp requests, including the permission fetch, reach this
        // server's port.
        ServerUrls.getInstance().eappUrl = "http://localhost:" + server.getAddress().getPort() + "/eapp/";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once; each test's setup creates a new server.
        server.stop(0);
    }

    @Test
    public void pageIsSharedToTheColleagueCircle() throws Exception {
        // the corp's permissions, refreshed as the employee sign-in work refreshes them
        ShareToOtherPlatformLogic.getInstance().refreshCorpPermission(false);
        // The refresh completes later, so the test polls until getCcUrl is non-null.
        assertNotNull("the corp's share permissions arrive",
                waitFor(() -> ShareToOtherPlatformLogic.getInstance().getCcUrl()));

        SharedPage page = SharedPage.open(PAGE);
        page.share(page.page.getString(R.string.colleague_circle), 5,
                "<html><head><title>A spring walk</title></head><body><p>Text</p></body></html>");

        // The web app activity starts after the page answers, so the started-activity queue is
        // polled until an intent appears.
        Intent opened = waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull("the circle's page opens", opened);
        assertEquals(HiAppActivity.class.getName(), opened.getComponent().getClassName());
        Uri share = Uri.parse(opened.getStringExtra("hi_app_url"));
        // Clearing the query leaves only the page part, which must equal circle; the remaining
        // checks read single query parameters.
        assertEquals(circle, share.buildUpon().clearQuery().build().toString());
        assertEquals(PAGE, share.getQueryParameter("url"));
        assertEquals("A spring walk", share.getQueryParameter("title"));
        assertEquals("55", share.getQueryParameter("corpId"));
    }
}
