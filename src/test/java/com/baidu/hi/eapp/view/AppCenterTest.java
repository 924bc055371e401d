/*
 * Exercises the work-app flow against a local HTTP server that each test starts on a free port.
 * The server's handler records every request path in asked, answers the list and get endpoints
 * with the fixed JSON below, keeps each setcommon body in setCommon, and answers 404 to anything
 * else. The app's eapp URL is pointed at this server, and a current user is set before each test.
 * The first test syncs the apps, then checks the app center's rows and the intent that a tap
 * starts. The second seeds one common app, sets a second one as common from its detail page, and
 * checks both what the server received and what the store kept.
 */
package com.baidu.hi.eapp.view;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.eapp.entity.json.EappCategoryJsonEntity;
import com.baidu.hi.eapp.logic.EappLogic;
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
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import account2.AccountManager2;
import app.base.BaseValueSource;
import app.dns.ServerUrls;
import app.entity.EappDetail;
import eapp.db.EappDao;

/**
 * Work apps: the user's app list is synced from the app server (a local one answering as the real
 * one does); the app center lists each app under its category, and tapping an app opens its home
 * page. An app's detail page sets it as a common app, after the common apps there are.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCenterTest {

    /**
     * Answer to the list call: one app entry (agent 7001, lm 5) and one category, class 2 named
     * Recommended, whose agent_ids holds that same app.
     */
    private static final String LIST = "{\"code\":200,\"md5\":\"m-1\",\"apps\":[{\"agent_id\":7001,\"lm\":5}],"
            + "\"app_classes\":[{\"class_id\":2,\"name\":\"Recommended\",\"order\":1,\"agent_ids\":[7001]}]}";
    /**
     * Answer to the get call with the app's full details: class_id 2 ties it to the category in
     * LIST, and mobile_url is the page that the tap test expects to be opened.
     */
    private static final String APPS = "{\"apps\":[{\"agent_id\":7001,\"name\":\"Expenses\",\"class_id\":2,\"lm\":5,"
            + "\"m_install_type\":3,\"mobile_url\":\"https://apps.corp.example/expenses/\"}]}";

    private HttpServer server;
    /**
     * The server's handler thread appends to this list while the test thread polls it through
     * waitFor, so a CopyOnWriteArrayList keeps reads and writes from interfering.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * Raw request bodies of setcommon calls, in the order they arrived.
     */
    private final List<String> setCommon = new CopyOnWriteArrayList<>();

    @Before
    public void appServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            String answer = path.endsWith("/v3/app/list") ? LIST : path.endsWith("/v3/app/get") ? APPS : null;
            if (path.endsWith("/app/setcommon")) {
                setCommon.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                answer = "{\"code\":200}";
            }
            byte[] reply = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows; 0 would mean a chunked body of
            // unknown length, so an empty reply must use -1.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        ServerUrls.getInstance().eappUrl = "http://localhost:" + server.getAddress().getPort() + "/gecs/";

        User user = new User();
        user.imid = 1001L;
        user.account = "worker";
        AccountManager2.getInstance().setNowUser(user);
    }

    @After
    public void stop() {
        // stop(0) closes the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void syncedAppIsListedByCategoryAndOpens() throws Exception {
        // The sync runs in the background, and the only sign that it has gone far enough is the
        // get request reaching the server, so the next line polls asked for that path.
        EappLogic.getInstance().reloadEapps();
        assertNotNull("the changed app is fetched", waitFor(() -> asked.contains("/gecs/v3/app/get") ? true : null));

        AllEappActivity center = Robolectric.buildActivity(AllEappActivity.class).setup().get();
        ListView list = center.findViewById(R.ViewIds.eapp_ltv);
        ListAdapter shown = list.getAdapter();
        // Two rows means one category header plus one app row, matching LIST's single class that
        // holds a single agent id.
        assertNotNull("the app center lists the app", waitFor(() -> shown.getCount() == 2 ? true : null));
        // Row 0 is the category header, shown as a TextView holding the class name; row 1 is the
        // app itself.
        assertEquals("Recommended", ((TextView) shown.getView(0, null, list)).getText().toString());
        assertTrue(shown.getItem(1) instanceof EappDetail);
        TextView app = (TextView) shown.getView(1, null, list);
        assertEquals("Expenses", app.getText().toString());

        // The click has to start HiAppActivity; the check on the URL extra only pins its start, so
        // anything added after the app's mobile_url still passes.
        app.performClick();
        Intent opened = Shadows.shadowOf(center).getNextStartedActivity();
        assertNotNull("the app opens", opened);
        assertEquals(HiAppActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra(HiAppActivity.HI_APP_URL_EXTRA).startsWith("https://apps.corp.example/expenses/"));
    }

    @Test
    public void appSetAsCommonFromItsDetailJoinsTheCommonAppsAfterThem() throws Exception {
        // Signs in as the same user id that the setup gave AccountManager2.
        SignedIn.as(1001L, "worker");
        // App 7002 is stored already marked common through SPEC_CLASS_COMMON, so the common list
        // holds one app before 7001 is added.
        EappDetail mail = new EappDetail();
        mail.setAgentId(7002L);
        mail.setName("Mail");
        mail.setInstallType(3);
        mail.setEnableStatus(EappCategoryJsonEntity.SPEC_CLASS_COMMON);
        EappDao.getInstance().saveEapps(Collections.singletonList(mail));
        // Gives the shadow connectivity manager an active, connected Wi-Fi network.
        ShadowConnectivityManager network = Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        EappLogic.getInstance().openEappDetail(RuntimeEnvironment.getApplication(), 7001L, "search");
        // openEappDetail starts the page from the application context, so the intent is taken from
        // the application's shadow, and polled until it appears.
        Intent detail = waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Building the detail activity from the captured intent gives it the same extras that
        // openEappDetail put there.
        EappDetailActivity page = Robolectric.buildActivity(EappDetailActivity.class, detail).setup().get();
        View setCommon = page.findViewById(R.id.set_common_btn);
        // isShown is true only when the button and every ancestor are visible.
        assertTrue("an app not yet common offers it", setCommon.isShown());
        setCommon.performClick();

        assertNotNull("the common apps go to the server", waitFor(() -> this.setCommon.isEmpty() ? null : true));
        // The body lists the common app that already existed (7002) first and the newly set one
        // (7001) last.
        assertEquals("the common apps, then this one", "{\"agent_ids\":[7002,7001]}", this.setCommon.get(0));
        // Polled rather than read once, so the check holds whether the store marks 7001 as common
        // on the click or only after the server replies.
        assertNotNull("stored as common once taken", waitFor(() -> EappDao.getInstance().getEappById(7001L).isCommonApp() ? true : null));
        List<BaseValueSource> common = EappLogic.getInstance().getCommonEapps();
        assertEquals(2, common.size());
        // Index 1 is the second common app, after 7002.
        assertEquals(7001L, ((EappDetail) common.get(1)).getAgentId());
    }
}
