/*
 * Starts a local HTTP server that records each request's path and body and answers every request
 * with the same JSON list of one app, then points the app service base URL at it. The test signs a
 * user in, opens the group app page for group 9001, and waits until the page's view model holds a
 * non-empty added list. It then checks that the one app from the reply is listed and that the
 * first recorded request went to the group app list path and carries the group id. The server is
 * started before each test and stopped after it.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.hi.BoundServices;
import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.User;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.services.LogReporterService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import account2.AccountManager2;
import app.dns.ServerUrls;

/**
 * Group apps: a group's app page asks the app service for the apps set in the group and lists
 * the ones that have an entry in it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAppsTest {

    private HttpServer server;
    /**
     * Copy-on-write because the server's handler thread appends entries while the test thread
     * reads the list in its assertions.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** The group app service on this machine: one app with an entry in the group. */
    @Before
    public void startService() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress() once the
        // base URL is set.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Each entry is the path, a space, then the body as text, so the final check can look
            // for the group id in either part.
            requests.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The reply holds one app, agent 501 named "Weekly report", which the test expects to
            // be the only one shown.
            byte[] reply = ("{\"code\":200,\"msg\":\"ok\",\"data\":{\"apps\":[{\"agent_id\":501,\"name\":\"Weekly report\","
                    + "\"default_entry\":1,\"ops\":0,\"status\":1,\"robot_type\":1,\"group_app_order\":1}]}}").getBytes(StandardCharsets.UTF_8);
            // The length sent is the byte count of the reply, so the exchange is framed as a
            // fixed-length body.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The page's requests go to this base URL, which is why the later check expects paths to
        // start with "/gecs/".
        ServerUrls.getInstance().eappUrl = "http://localhost:" + server.getAddress().getPort() + "/gecs/";
    }

    @After
    public void stopService() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void theGroupsAppsAreListed() throws Exception {
        AccountManager2.getInstance().setNowUser(new User(92001L));
        BoundServices.bind(LogReporterService.class);
        HiApplication.setAppStatus(HiApplication.AppStatus.XP_LOGIN_OK);
        // Group 9001 travels as the chat id extra, and the request check looks for "9001".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupAppListActivity.class).putExtra("chat_intent_chatId", 9001L);
        GroupAppListActivity page = Robolectric.buildActivity(GroupAppListActivity.class, intent).setup().get();

        // The supplier yields null until the view model exists and its list has an entry, so the
        // wait has no result until the app list has arrived.
        List<GroupApp> shown = waitForAdvancing(() -> page.viewModel == null || page.viewModel.getAddedGroups().getValue() == null
                || page.viewModel.getAddedGroups().getValue().isEmpty() ? null : page.viewModel.getAddedGroups().getValue());
        // The recorded requests go into the failure message, so a failed wait shows what the page
        // asked for.
        assertNotNull("the group's app is listed: " + requests, shown);
        assertEquals(1, shown.size());
        assertEquals("Weekly report", shown.get(0).getName());
        assertTrue(requests.get(0), requests.get(0).startsWith("/gecs/groupapp/list") && requests.get(0).contains("9001"));
    }
}
