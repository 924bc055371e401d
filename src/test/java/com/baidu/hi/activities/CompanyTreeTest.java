/*
 * Tests sign-in through to the stored department tree. The @Before method starts a JDK HttpServer
 * on a free local port that serves getDepartments; it records each request body and answers by the
 * page or version the body names. The test signs in through the Login screen and follows the
 * started intents to the main screen and then to the contacts screen. It answers the status packet
 * by hand, points ServerUrls at the local server, and opens the tree. It then waits until
 * DepartmentDao holds both departments. The order matters: eappUrl must be set before the tree
 * opens, or its requests would not reach this server.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.BoundServices;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.services.LogReporterService;
import com.baidu.hi.ui.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import account2.AccountManager2;
import app.command.ProtocolRequest;
import app.dns.ServerUrls;
import eapp.db.DepartmentDao;

/**
 * The company directory: after sign-in the app asks the IM server for the user's status; its
 * answer names the user's company and the employee's auth, and the contacts tab, drawn before the
 * answer came, then swaps its friends' header for the company's and shows the
 * directory row. The tree it opens asks the directory service for the departments the user may
 * see, page by page, and keeps the whole tree once the last page is in.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyTreeTest {

    private HttpServer server;
    /**
     * Thread-safe list, because the server's handler thread adds to it while the test thread reads
     * it.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** The directory service on this machine: the tree in two pages (210: more follow, 200: the last), then 304 for the kept version. */
    @Before
    public void startService() throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back when building
        // eappUrl.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/gecs/org/getDepartments", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(body);
            // The first request carries current_page 1 and gets 210 with department 1. The next
            // carries page 2 and gets 200 with department 2, child of 1. A body naming version v1
            // gets 304.
            String answer = body.contains("\"version\":\"v1\"")
                    ? "{\"code\":304}"
                    : body.contains("\"current_page\":1")
                    ? "{\"code\":210,\"version\":\"v1\",\"departments\":[{\"deptId\":1,\"name\":\"Acme\",\"corpId\":5,\"pid\":0,\"path\":\"1.\",\"countEmp\":1}]}"
                    : "{\"code\":200,\"version\":\"v1\",\"departments\":[{\"deptId\":2,\"name\":\"Research\",\"corpId\":5,\"pid\":1,\"path\":\"1.2\",\"countEmp\":3}]}";
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            // The byte count is given up front, so the response has a fixed Content-Length.
            exchange.sendResponseHeaders(200, reply.length);
            // Closing the response body completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    @After
    public void stopService() {
        server.stop(0);
    }

    @Test
    public void signingInUnlocksTheDirectoryAndItsTreeIsFetchedAndKept() throws Exception {
        PreferenceUtil.setUserPrivacyAgreed();
        HiApplication.getInstance().initializeAfterUserAgreement(true);
        BoundServices.bind(LogReporterService.class);
        BoundServices.bind(CoreService.class);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.username)).setText("leeming");
        ((TextView) login.findViewById(R.id.passwd)).setText("secret");
        login.findViewById(R.id.agreement_checkbox).performClick();
        // performClick returns true only when a click listener ran, so this asserts that the login
        // button handled the tap.
        assertTrue(login.findViewById(R.id.loginbt).performClick());
        // The main screen is started from the application context rather than from the Login
        // activity, so the application's shadow is polled.
        Intent main = waitForAdvancing(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull("signing in opens the main screen", main);

        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertNotNull("the main screen's contacts button", waitForAdvancing(() -> home.actionBar.forwardBtn3.isShown() ? true : null));
        assertTrue(home.actionBar.forwardBtn3.performClick());
        Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), opened.getComponent().getClassName());
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, opened).setup().get();
        assertTrue("before the status answer the tab shows the friends' header",
                contacts.findViewById(R.id.contact_list_head2).isShown());

        ProtocolRequest status = waitForAdvancing(() -> pending("query", "query_status_data"));
        assertNotNull("the app asks for the user's status after sign-in", status);
        // corp_id 5 and an authed ee element are what the next checks read back: the
        // corporate-manager state and corp id 5.
        answer(status, "code:200", "<query_rs has_next=\"false\"><corporation corp_id=\"5\" logo=\"\"/>"
                + "<ee authed=\"true\" status=\"1\" user_id=\"e5\" refresh_auth=\"false\"/></query_rs>");
        assertNotNull("the answer makes the user a verified member of the company",
                waitForAdvancing(() -> CorpLogic.getInstance().isCorpManager() ? true : null));
        assertEquals(5L, AccountManager2.getInstance().getNowUser().getCorpId());

        // The directory row is looked up inside contact_list_head, the header shown once the
        // company is known.
        View row = contacts.findViewById(R.id.contact_list_head).findViewById(R.id.corp_contact_tree_layout);
        assertNotNull("the directory row shows", waitForAdvancing(() -> row.isShown() ? true : null));

        // Set before the row is clicked, so that the tree's department requests go to the local
        // server.
        ServerUrls.getInstance().eappUrl = "http://localhost:" + server.getAddress().getPort() + "/gecs/";
        assertTrue(row.performClick());
        Intent tree = Shadows.shadowOf(contacts).getNextStartedActivity();
        assertNotNull("the row opens the tree", tree);
        assertEquals(ContactTreeActivity.class.getName(), tree.getComponent().getClassName());
        Robolectric.buildActivity(ContactTreeActivity.class, tree).setup();

        List<DepartmentEntity> kept = waitForAdvancing(() -> {
            // Ordered by _id, so insertion order puts the page-1 department before the page-2 one.
            List<DepartmentEntity> all = DepartmentDao.getInstance().listOrderBy("_id");
            return all.size() == 2 ? all : null;
        });
        assertNotNull("both pages of the tree are kept: " + requests, kept);
        assertEquals("Acme", kept.get(0).getDepartmentName());
        assertEquals("Research", kept.get(1).getDepartmentName());
        // The second request asking for page 2 shows that the 210 answer led to a follow-up page
        // request.
        assertTrue(requests.get(1), requests.get(1).contains("\"current_page\":2"));
    }
}
