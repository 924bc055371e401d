/*
 * Tests the like-packet page against a local HttpServer under /luckymoney/. The server records
 * each request's body and streamid header by path and answers every request with the same
 * status-200 reply. Setup points both lucky-money URLs at it and signs in with a cookie whose
 * BDUSS value, tok-3, the tests expect as the streamid header. likePage builds the activity from a
 * try-open event, page fetches its fragment by tag, and withText searches the confirm dialog for
 * its button.
 */
package com.baidu.hi.luckymoney;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.entity.User;
import com.baidu.hi.luckymoney.logic.LuckyMoneyTryOpenEvent;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.dns.ServerUrls;

/**
 * The "like" lucky money of a group, against a local lucky-money server: the like envelope page
 * as the chat opens it, its open button tapped, sends the like request naming the opener and the
 * packet with the session's BDUSS as stream id; the sender's finish (confirmed in its dialog)
 * sends finishlike for the packet the same way, and once it is done the page hides the finish and
 * reloads the packet's details.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyMoneyLikeTest {

    /**
     * The status field is itself a JSON string holding code and msg, hence the escaped quotes.
     * Every path gets this same reply.
     */
    private static final String OK = "{\"status\":\"{\\\"code\\\":200,\\\"msg\\\":\\\"ok\\\"}\"}";

    private HttpServer server;
    /**
     * Last body per path. A concurrent map is used because server threads write while the test
     * thread reads.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final Map<String, String> streamIds = new ConcurrentHashMap<>();

    @Before
    public void luckyMoneyServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/luckymoney/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            bodies.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String streamId = exchange.getRequestHeaders().getFirst("streamid");
            // A missing header is stored as "" because ConcurrentHashMap rejects null values; put
            // would throw inside the handler.
            streamIds.put(path, streamId == null ? "" : streamId);
            byte[] reply = OK.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The trailing slash lets the like, finishlike and querydetail paths all fall under the
        // server's /luckymoney/ context.
        ServerUrls.getInstance().luckyMoneyUrl = "http://localhost:" + server.getAddress().getPort() + "/luckymoney/";
        // the detail queries go to the lucky-money extension host; the same server here
        ServerUrls.getInstance().luckyMoneyExtUrl = ServerUrls.getInstance().luckyMoneyUrl;

        User user = SignedIn.as(1001L, "liker");
        // The tests expect tok-3, the BDUSS value in this cookie, as the streamid header.
        user.bdussCookie = "\"BDUSS\"=\"tok-3\";";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** The like envelope page with the try-open result the chat hands over. */
    private static LuckyMoneyActivity likePage() {
        // These values surface in the requests: the id "liker" as name, m-99 as order_id in like
        // and money_id in finishlike, and chat id 5005 as from_id.
        LuckyMoneyTryOpenEvent tryOpen = new LuckyMoneyTryOpenEvent();
        tryOpen.setBaiduId("liker");
        tryOpen.setMoneyId("m-99");
        tryOpen.setSenderUid(3003L);
        tryOpen.setFromChatType(2);
        tryOpen.setFromChatId(5005L);
        tryOpen.setMessage("like me");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyMoneyActivity.class)
                .putExtra(LuckyMoneyActivity.FRAGMENT_KEY, LuckyMoneyActivity.OPEN_ENVELOPE_LIKE_FRAGMENT)
                .putExtra(LuckyMoneyActivity.PARCELABLE_KEY, tryOpen);
        // setup takes the activity through create, start and resume. The idle then finishes the
        // fragment transaction so that page can find the fragment.
        LuckyMoneyActivity screen = Robolectric.buildActivity(LuckyMoneyActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static OpenEnvelopeLikeFragment page(LuckyMoneyActivity screen) {
        // The fragment's tag is its fragment constant written as a decimal string.
        return (OpenEnvelopeLikeFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(LuckyMoneyActivity.OPEN_ENVELOPE_LIKE_FRAGMENT));
    }

    @Test
    public void likeNamesTheOpenerAndThePacket() throws Exception {
        LuckyMoneyActivity screen = likePage();
        screen.findViewById(R.id.envelope_open).performClick();

        String body = waitFor(() -> bodies.get("/luckymoney/like"));
        assertNotNull("the like request reaches the server", body);
        JSONObject like = new JSONObject(body);
        assertEquals("liker", like.getString("name"));
        assertEquals("m-99", like.getString("order_id"));
        assertEquals(5005L, like.getLong("from_id"));
        assertEquals("the session's BDUSS identifies the request", "tok-3", streamIds.get("/luckymoney/like"));
    }

    @Test
    public void finishingTheLikeNamesThePacket() throws Exception {
        LuckyMoneyActivity screen = likePage();
        screen.findViewById(R.id.envelope_open).performClick();
        assertNotNull(waitFor(() -> bodies.get("/luckymoney/like")));
        // Waits until the presenter's opening flag clears, meaning the like reply was handled,
        // before the finish button is tapped.
        assertNotNull("the like is answered", waitFor(() -> !page(screen).getPresenter().opening ? true : null));

        page(screen).likeDetailHeader.findViewById(R.id.btn_finish).performClick();
        // The newest dialog is the confirmation that the finish tap opened.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("the finish asks for confirmation", confirm);
        View ok = withText(confirm.getWindow().getDecorView(), screen.getString(R.string.button_confirm));
        assertNotNull(ok);
        ok.performClick();

        String body = waitFor(() -> bodies.get("/luckymoney/finishlike"));
        assertNotNull("the finish request reaches the server", body);
        assertEquals("m-99", new JSONObject(body).getString("money_id"));
        assertEquals("tok-3", streamIds.get("/luckymoney/finishlike"));
        assertNotNull("the finished like reloads the packet's details", waitFor(() ->
                bodies.containsKey("/luckymoney/querydetail") ? true : null));
        assertEquals(View.GONE, page(screen).likeFinishContainer.getVisibility());
    }

    /**
     * Depth-first search that returns the first clickable TextView, Buttons included, whose text
     * equals the given string, or null if there is none. contentEquals compares against any
     * CharSequence, styled text included.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
