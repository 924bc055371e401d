/*
 * Tests the call history screen against a local JDK HttpServer that answers the record server's
 * requests. Setup serves one canned JSON conference from an hour ago and points ServerUrls'
 * cyleZaApiUrl at the server. It also signs in user 1001 and starts the voice engine. Each test
 * opens CyleZaActivity and waits through listed() until RecordListFragment shows a call. The
 * paging test swaps the handler so the first answer asks for another page (code 210, index 1) and
 * the next is empty, then opens the screen again to check that the new sync starts from the empty
 * page's etime.
 */
package com.baidu.hi.voice.record;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.voice.interactor.VoiceEngine;
import com.baidu.hi.voice.record.list.RecordListFragment;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import account2.AccountManager2;
import app.dns.ServerUrls;

/**
 * The call history screen: opened with no stored record, it fetches the user's calls from the
 * record server, stores them and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {

    private HttpServer server;
    /**
     * Written by the server's handler thread or by the test and read by the other, so both fields
     * are volatile.
     */
    private volatile String asked;
    private volatile String body;

    @Before
    public void recordServer() throws Exception {
        // The call began an hour ago and lasted one minute; etime equals its end, begin + 60000
        // ms.
        long begin = System.currentTimeMillis() - 3600_000L;
        body = "{\"code\":200,\"etime\":" + (begin + 60_000L) + ",\"confs\":[{\"conf_id\":\"c-9\","
                + "\"conf_class\":0,\"conf_type\":1,\"conf_creator\":\"1001\",\"conf_members\":[\"1001\",\"2002\"],"
                + "\"conf_begin_time\":" + begin + ",\"conf_end_time\":" + (begin + 60_000L) + ","
                + "\"records\":[{\"op\":\"join\",\"uid\":\"2002\"}]}]}";
        // Port 0 lets the system pick a free port, read back below for the URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Every request under /meeting/v1/ gets the current body, and its path is kept for the
        // first test's check.
        server.createContext("/meeting/v1/", exchange -> {
            asked = exchange.getRequestURI().getPath();
            byte[] reply = body.getBytes(StandardCharsets.UTF_8);
            // The declared length must equal the bytes written; reply.length counts UTF-8 bytes,
            // not characters.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        ServerUrls.getInstance().cyleZaApiUrl = "http://localhost:" + server.getAddress().getPort() + "/meeting/v1/";

        User user = new User();
        user.imid = 1001L;
        user.account = "caller";
        // The signed-in user 1001 matches conf_creator and the first member in the canned record.
        AccountManager2.getInstance().setNowUser(user);
        HiApplication.setAppStatus(HiApplication.AppStatus.LOGIN_READLY);
        VoiceEngine.getInstance().start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        // Stops without delay so each test's server and port are released.
        server.stop(0);
    }

    @Test
    public void historyIsFetchedStoredAndListed() throws Exception {
        CyleZaActivity screen = Robolectric.buildActivity(CyleZaActivity.class).setup().get();

        RecordListFragment list = listed(screen);
        // asked holds the last path requested, so this checks that the final request was
        // conf_query.
        assertEquals("/meeting/v1/conf_query", asked);
        assertNotNull("the fetched call is listed", list);
        assertEquals(1, list.adapter.getItemCount());
        // The fetched record must also be in the local store, not only in the list.
        assertTrue("and stored", cyleza.CyleZaDbUtil.getInstance().hasRecord());
    }

    @Test
    public void callWithAMemberIdThatIsNoNumberIsListed() throws Exception {
        // The replace must match the body's exact text; if it does not, the body is unchanged and
        // the test checks nothing new.
        body = body.replace("\"conf_members\":[\"1001\",\"2002\"]", "\"conf_members\":[\"1001\",\"2002\",\"guest-7\"]");
        CyleZaActivity screen = Robolectric.buildActivity(CyleZaActivity.class).setup().get();

        RecordListFragment list = listed(screen);
        assertNotNull("the fetched call is listed", list);
        assertEquals(1, list.adapter.getItemCount());
    }

    @Test
    public void syncEndingOnAnEmptyPageStartsTheNextOneAfterIt() throws Exception {
        long etime = System.currentTimeMillis() - 120_000L;
        // Code 210 with index 1 makes the first answer a page that calls for another request.
        String firstPage = body.replace("{\"code\":200,", "{\"code\":210,\"index\":1,");
        String lastPage = "{\"code\":200,\"etime\":" + etime + ",\"confs\":[]}";
        List<String> asks = new CopyOnWriteArrayList<>();
        // The context is removed first because createContext with a path already in use throws.
        server.removeContext("/meeting/v1/");
        server.createContext("/meeting/v1/", exchange -> {
            String ask = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            asks.add(ask);
            // The request body decides the page: a request with "index":"1" gets the empty last
            // page, and any other request gets the first page.
            byte[] reply = (ask.contains("\"index\":\"1\"") ? lastPage : firstPage).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        CyleZaActivity screen = Robolectric.buildActivity(CyleZaActivity.class).setup().get();
        assertNotNull("the fetched call is listed", listed(screen));
        // The first sync must have asked for the second page.
        assertNotNull("down to the last page", waitFor(() -> asks.size() > 1 ? true : null));

        // The third request is the new sync started by opening the screen again.
        Robolectric.buildActivity(CyleZaActivity.class).setup();
        assertNotNull("the screen opened again syncs again", waitFor(() -> asks.size() > 2 ? true : null));
        // btime is sent as a quoted string of digits, so the pattern reads the digits inside the
        // quotes.
        Matcher btime = Pattern.compile("\"btime\":\"(\\d+)\"").matcher(asks.get(2));
        assertTrue(btime.find());
        assertEquals("from the end of the last sync", etime, Long.parseLong(btime.group(1)));
    }

    /** The call list once it shows a call, or null if it never does. */
    private static RecordListFragment listed(CyleZaActivity screen) throws InterruptedException {
        // Waits for the fragment in R.id.container to be a RecordListFragment with an adapter
        // holding at least one item; an empty list never counts as shown.
        return waitFor(() -> {
            Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.container);
            return shown instanceof RecordListFragment && ((RecordListFragment) shown).adapter != null
                    && ((RecordListFragment) shown).adapter.getItemCount() > 0 ? (RecordListFragment) shown : null;
        });
    }
}
