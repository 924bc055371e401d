/*
 * Exercises the lucky-money send and open flows against a local HttpServer under /luckymoney/. The
 * server records each request's body and streamid header by path, answers create, open and tryopen
 * with fixed JSON, and answers any other path with 404. Send tests go through send, which signs
 * in, fills the one-getter form and taps send; the wallet's pay result is preset per test and
 * reset after each one. Open tests go through openEnvelope, and the openReply field decides what
 * the open request returns. The chat test delivers a msg_notify packet and taps the packet's row.
 */
package com.baidu.hi.luckymoney;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.MessageMenu;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.User;
import com.baidu.hi.luckymoney.logic.LuckyMoneyTryOpenEvent;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.wallet.api.WalletService;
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
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import account2.AccountManager2;
import app.dns.ServerUrls;

/**
 * Lucky money against the lucky-money server (a local HTTP server answering as the real one does).
 * Send: the send screen as the chat's "+" panel starts it, amount and wish typed, send tapped; the
 * create request reaches the server, its order is paid at the wallet's cash desk and the IM
 * server's pay notify completes it; a cancelled payment lets the form send again. Open: the envelope
 * page with the try-open result, the open button tapped; the open request names the packet and the
 * server's reply shows the amount won.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyMoneyTest {

    /**
     * An unclosed JSON prefix: the status string then a comma. Each reply is OK plus a tail that
     * closes the object, and the status value is itself JSON inside a string.
     */
    private static final String OK = "{\"status\":\"{\\\"code\\\":200,\\\"msg\\\":\\\"ok\\\"}\",";
    /**
     * Tail for create: packet id m-77 plus the parameter handed to the cash desk.
     */
    private static final String CREATED = "\"money_id\":\"m-77\",\"cashdesk_param\":\"order=m-77\"}";
    /**
     * Tail for open: 520 is in cents, which is why the page is expected to show "5.20". The
     * detail's money_id m-88 matches the one openEnvelope uses.
     */
    private static final String OPENED = "\"money\":520,\"detail\":{\"money_id\":\"m-88\",\"sender_uid\":3003,"
            + "\"sender_name\":\"li\",\"to_id\":1001,\"to_type\":1,\"packet_type\":1,\"total_count\":1,"
            + "\"remain_count\":0,\"total_money\":520,\"remain_money\":0,\"msg\":\"for you\",\"money_status\":3,"
            + "\"open_items\":[{\"uid\":1001,\"money\":520,\"best\":true}]}}";

    private HttpServer server;
    /**
     * Defaults to a successful open. It is volatile because the handler thread reads it after a
     * test may have replaced it.
     */
    private volatile String openReply = OK + OPENED;
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final Map<String, String> streamIds = new ConcurrentHashMap<>();

    @Before
    public void luckyMoneyServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/luckymoney/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            bodies.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String streamId = exchange.getRequestHeaders().getFirst("streamid");
            streamIds.put(path, streamId == null ? "" : streamId);
            // The reply is picked by path suffix; null means there is no reply body.
            String answer = path.endsWith("/create") ? OK + CREATED : path.endsWith("/open") ? openReply
                    : path.endsWith("/tryopen") ? OK + "\"money_id\":\"m-91\"}" : null;
            byte[] reply = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            // With no body, the status is 404 and the length is -1, which tells HttpServer no body
            // follows. Otherwise the status is 200 with a fixed length.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The lucky-money host the app is configured with; here the local server.
        ServerUrls.getInstance().luckyMoneyUrl = "http://localhost:" + server.getAddress().getPort() + "/luckymoney/";
    }

    @After
    public void stop() {
        server.stop(0);
        // Resets the wallet to cancel with NO_SERVICE, so a preset pay result does not carry over
        // into the next test.
        WalletService.setPayResultForTest(WalletService.PAY_CANCEL, WalletService.NO_SERVICE);
    }

    /** Signs in, opens the send screen for a one-to-one chat, types amount and wish and taps send. */
    private static LuckyMoneySend send(String amount, String wish) {
        // The privacy terms were agreed at the first start (Logo's agree button), which sets up the wallet.
        HiApplication.getInstance().initializeAfterUserAgreement(true);
        // Signs in directly. The BDUSS value tok-1 in the cookie is what the create request must
        // carry as streamid.
        User user = new User();
        user.imid = 1001L;
        user.account = "sender";
        user.bdussCookie = "\"BDUSS\"=\"tok-1\";";
        AccountManager2.getInstance().setNowUser(user);

        // Opens the one-getter form for chat type 1, chat 2002; 2002 must appear in the create
        // body.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyMoneySend.class)
                .putExtra(LuckyMoneySend.KEY_START_FOR, LuckyMoneySend.START_FOR_ONE_GETTER)
                .putExtra(LuckyMoneySend.KEY_CHAT_TYPE, 1)
                .putExtra(LuckyMoneySend.KEY_CHAT_ID, 2002L);
        LuckyMoneySend screen = Robolectric.buildActivity(LuckyMoneySend.class, intent).setup().get();
        // Lets the form fragment attach before its fields are looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.edit_money)).setText(amount);
        ((EditText) screen.findViewById(R.id.edit_word)).setText(wish);
        View button = screen.findViewById(R.id.btn_send);
        assertTrue("a legal amount enables sending", button.isEnabled());
        button.performClick();
        // The presenter turns sending off at once on the click, before any reply.
        assertFalse("no second send while one is pending", form(screen).getPresenter().isEnabled());
        return screen;
    }

    private static OneGetterFragment form(LuckyMoneySend screen) {
        // Takes the first attached fragment to be the form.
        return (OneGetterFragment) screen.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void paidPacketIsSentWhenThePayNotifyArrives() throws Exception {
        WalletService.setPayResultForTest(WalletService.PAY_SUCCESS, "paid");
        // "12.5" is expected to reach the server as 1250 cents.
        LuckyMoneySend screen = send("12.5", "good luck");

        String body = waitFor(() -> bodies.get("/luckymoney/create"));
        assertNotNull("the create request reaches the server", body);
        // Re-serialised so the checks match values by a leading colon and a trailing comma or
        // brace, without naming fields. For example, ":1250," cannot also match 12500.
        String values = new JSONObject(body).toString();
        assertTrue("the amount in cents", values.contains(":1250,") || values.contains(":1250}"));
        assertTrue("to the chat", values.contains(":2002,") || values.contains(":2002}"));
        assertTrue(values.contains("\"good luck\""));
        assertEquals("the session's BDUSS identifies the request", "tok-1", streamIds.get("/luckymoney/create"));

        // Paid at the cash desk, the packet counts as sent when the IM server's pay notify for its
        // order arrives; the screen then closes.
        String xml = "<luckymoney code=\"200\" id=\"m-77\" chat_id=\"2002\" chat_type=\"1\" total_money=\"1250\" type=\"1\"/>";
        // content-length uses the character count, which equals the byte count here because the
        // XML is ASCII.
        String notify = "luckymoney 1.0 N 0\r\nmethod:pay_notify_new\r\ncontent-type:text\r\ns_basemsgid:9\r\n"
                + "content-length:" + xml.length() + "\r\n\r\n" + xml;
        // The notify is delivered again on each poll rather than once, so the wait ends as soon as
        // any delivery closes the screen.
        assertNotNull("the screen closes once the packet is sent", waitFor(() -> {
            deliver(notify);
            return screen.isFinishing() ? true : null;
        }));
    }

    @Test
    public void cancelledPaymentLetsTheFormSendAgain() throws Exception {
        WalletService.setPayResultForTest(WalletService.PAY_CANCEL, "cancelled");
        // Amount 3 with an empty wish; the cancel is preset before send.
        LuckyMoneySend screen = send("3", "");
        // Polls until the presenter turns sending back on after the cancelled payment.
        assertNotNull(waitFor(() -> form(screen).getPresenter().isEnabled() ? true : null));
        assertEquals(View.GONE, form(screen).loadingContainer.getVisibility());
        assertEquals("a cancel is no error", 0, ShadowToast.shownToastCount());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theGetterCountTypedOnAGroupPacketFormLeavesTheAmount() throws Exception {
        SignedIn.as(1001L, "sender");
        // Runs both group forms, random and like, for chat type 2, chat 5005.
        for (String form : new String[]{LuckyMoneySend.START_FOR_MULTI_GETTER_RANDOM, LuckyMoneySend.START_FOR_MULTI_GETTER_LIKE}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyMoneySend.class)
                    .putExtra(LuckyMoneySend.KEY_START_FOR, form)
                    .putExtra(LuckyMoneySend.KEY_CHAT_TYPE, 2)
                    .putExtra(LuckyMoneySend.KEY_CHAT_ID, 5005L);
            LuckyMoneySend screen = Robolectric.buildActivity(LuckyMoneySend.class, intent).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            EditText amount = screen.findViewById(R.id.edit_money);
            amount.setText("12");
            ((EditText) screen.findViewById(R.id.edit_getter_num)).setText("123456");
            assertEquals("the amount typed stays on form " + form, "12", amount.getText().toString());
        }
    }

    /** Signs in, shows the envelope page with the try-open result the chat hands over, taps open. */
    private static LuckyMoneyActivity openEnvelope() {
        User user = new User();
        user.imid = 1001L;
        user.account = "opener";
        // The open request is expected to carry tok-2 as streamid.
        user.bdussCookie = "\"BDUSS\"=\"tok-2\";";
        AccountManager2.getInstance().setNowUser(user);

        // Try-open result for packet m-88 from one-to-one chat 3003, sent by uid 3003.
        LuckyMoneyTryOpenEvent tryOpen = new LuckyMoneyTryOpenEvent();
        tryOpen.setBaiduId("opener");
        tryOpen.setMoneyId("m-88");
        tryOpen.setSenderUid(3003L);
        tryOpen.setFromChatType(1);
        tryOpen.setFromChatId(3003L);
        tryOpen.setMessage("for you");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyMoneyActivity.class)
                .putExtra(LuckyMoneyActivity.FRAGMENT_KEY, LuckyMoneyActivity.OPEN_ENVELOPE_FRAGMENT)
                .putExtra(LuckyMoneyActivity.PARCELABLE_KEY, tryOpen);
        LuckyMoneyActivity screen = Robolectric.buildActivity(LuckyMoneyActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The tap sends the open request; the caller waits for it.
        screen.findViewById(R.id.envelope_open).performClick();
        return screen;
    }

    private static OpenEnvelopeFragment openPage(LuckyMoneyActivity screen) {
        return (OpenEnvelopeFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(LuckyMoneyActivity.OPEN_ENVELOPE_FRAGMENT));
    }

    @Test
    public void packetTappedInAChatOpensItsEnvelope() throws Exception {
        // SignedIn.as returns the user it signs in, so the cookie is set on that same user.
        SignedIn.as(1001L, "opener").bdussCookie = "\"BDUSS\"=\"tok-3\";";
        // Only queues the chat intent; getNextStartedActivity takes it off the shadow application
        // so the Chat activity can be built from it.
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 3003L, 1, false);
        Chat chat = Robolectric.buildActivity(Chat.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The luckymoney element names packet m-91, the id the tryopen request must carry.
        String body = "<msg><text c=\"\" cfn=\"7\"></text><luckymoney id=\"m-91\" message=\"for you\" type=\"1\"/></msg>";
        // content-length uses the character count, which equals the byte count because the body is
        // ASCII.
        deliver("msg 1.3 N 90\r\nbasemsgid:990\r\nmsgid:1\r\ncontent-length:" + body.length()
                + "\r\ncontent-type:text\r\nfrom:3003\r\nfrom_sub:0\r\nwaitack:120\r\nmethod:msg_notify\r\nnextsubid:0"
                + "\r\ns_basemsgid:990\r\ns_msgid:1\r\ns_msgid2:1\r\nsubid:0\r\ntime:" + System.currentTimeMillis()
                + "\r\nto:1001\r\ntype:1\r\n\r\n" + body);
        // Picks the chat row whose chat information carries a lucky-money entity.
        ChatItemBase row = MessageMenu.row(chat, ChatItemBase.class, r -> r.getChatInformation() != null
                && r.getChatInformation().getLuckyMoneyEntity() != null);
        assertNotNull("the chat shows the packet", row);
        // Tapping the row's footer sends tryopen.
        row.getFooterView().performClick();

        assertEquals("the server is asked about the packet", "m-91",
                new JSONObject(waitFor(() -> bodies.get("/luckymoney/tryopen"))).getString("money_id"));
        // Polled because the envelope opens only after the tryopen reply is handled.
        Intent opened = waitFor(() -> Shadows.shadowOf(chat).getNextStartedActivity());
        assertNotNull("its answer opens the envelope", opened);
        assertEquals(LuckyMoneyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(LuckyMoneyActivity.OPEN_ENVELOPE_FRAGMENT, opened.getIntExtra(LuckyMoneyActivity.FRAGMENT_KEY, 0));
        LuckyMoneyTryOpenEvent answer = opened.getParcelableExtra(LuckyMoneyActivity.PARCELABLE_KEY);
        assertEquals("m-91", answer.getMoneyId());
        // The from-chat id is the one-to-one peer, 3003.
        assertEquals(3003L, answer.getFromChatId());
    }

    @Test
    public void openedEnvelopeShowsTheAmountWon() throws Exception {
        LuckyMoneyActivity screen = openEnvelope();
        String body = waitFor(() -> bodies.get("/luckymoney/open"));
        assertNotNull("the open request reaches the server", body);
        JSONObject open = new JSONObject(body);
        assertEquals("m-88", open.getString("money_id"));
        assertEquals("opener", open.getString("name"));
        assertEquals("tok-2", streamIds.get("/luckymoney/open"));

        OpenEnvelopeFragment page = openPage(screen);
        assertNotNull("the reply is shown", waitFor(() -> page.getPresenter().isEnvelopeOpened() ? true : null));
        // 520 cents shown as "5.20".
        assertEquals("5.20", page.openedMoneyNum.getText().toString());
        assertEquals("for you", page.openedWord.getText().toString());
    }

    @Test
    public void envelopeEmptiedBeforeTheOpenShowsItIsGone() throws Exception {
        // A status with code 13000 and no detail, set before the page opens so that the open
        // request receives it.
        openReply = "{\"status\":\"{\\\"code\\\":13000,\\\"msg\\\":\\\"none left\\\"}\"}";
        LuckyMoneyActivity screen = openEnvelope();
        // The envelope fragment, looked up by its tag, appears in place of an opened envelope.
        assertNotNull("the envelope page shows the packet as gone", waitFor(() -> screen.getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(LuckyMoneyActivity.ENVELOPE_FRAGMENT))));
        assertFalse(openPage(screen).getPresenter().isEnvelopeOpened());
    }
}
