/*
 * Runs a local translation service that parses each form-encoded request, records it in requests,
 * and answers with the text wrapped as EN[...]. That wrapping shows exactly which text was sent.
 * The first test goes through the chat: menu translate, then the translated row, then the request
 * fields and signature, then show original. The second test calls TranslateAction directly on text
 * that contains a link. It checks that the link is never sent and that the cached result keeps the
 * pieces in their order.
 */
package app.chat.action;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.msgNotify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.MessageMenu;
import com.baidu.hi.common.chat.listitem.RichChatListItem;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.TranslateLogic;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.Utils;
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import app.dns.ServerUrls;

/**
 * Translate a message: the message menu's translate sends its text to the translation service
 * (signed as the service asks) and shows the answer under the message, until show original; links
 * stay as they are and only the text around them is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    private HttpServer server;
    /**
     * The server adds to this list on its own thread while the test reads it, so it uses a
     * copy-on-write list.
     */
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    /** A translation service on this machine: answers each query in the service's JSON form. */
    @Before
    public void startService() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            // Splits the body on & and each pair only at the first =, so a value may contain =. A
            // key with no = gets the value "".
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            requests.add(form);
            // src echoes q as sent, while dst trims it. So a piece sent as "请看 " is answered as
            // EN[请看].
            byte[] reply = ("{\"from\":\"zh\",\"to\":\"" + form.get("to") + "\",\"trans_result\":[{\"src\":\"" + form.get("q")
                    + "\",\"dst\":\"EN[" + form.get("q").trim() + "]\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The app now sends its translation requests to this server's /api/trans/vip/translate
        // path.
        ServerUrls.getInstance().fanyiTransUrl = "http://localhost:" + server.getAddress().getPort() + "/api/trans/vip/translate";
    }

    @After
    public void stopService() {
        server.stop(0);
    }

    /**
     * Builds a plain text message (type 1) from peer with text as its display text, for use
     * without any chat screen.
     */
    private static ChatInformation message(long peer, String text) {
        ChatInformation info = new ChatInformation();
        info.setMsgType(1);
        info.setOppositeUid(peer);
        info.setDisplayMsg(text);
        return info;
    }

    @Test
    public void translateFromTheMenuShowsTheServiceAnswerOnTheMessage() throws Exception {
        SignedIn.as(1001L, "reader");
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2101L, 1, false);
        Chat chat = Robolectric.buildActivity(Chat.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        deliver(msgNotify(2101L, 1001L, 930L, "你好世界"));
        RichChatListItem row = MessageMenu.row(chat, RichChatListItem.class, r -> r.getChatInformation().getMsgKeyOne() == 930L);
        assertNotNull("the chat shows the message", row);

        MessageMenu menu = MessageMenu.open(row.getContainerLayout());
        // Show original is only offered once the message has a translation, so it must be missing
        // here.
        assertFalse("nothing to switch back to yet", menu.offers(chat.getString(R.string.s14_show_original)));
        menu.tap(chat.getString(R.string.s14_translate));
        // Waits for the row with key 930 whose translation line is both visible and equal to the
        // service's answer for the whole text.
        RichChatListItem translated = MessageMenu.row(chat, RichChatListItem.class, r -> r.getChatInformation().getMsgKeyOne() == 930L
                && r.translatedText.getVisibility() == View.VISIBLE && "EN[你好世界]".contentEquals(r.translatedText.getText()));
        assertNotNull("the translation shows under the message", translated);
        Map<String, String> sent = requests.get(0);
        assertEquals("你好世界", sent.get("q"));
        assertEquals("en", sent.get("to"));
        // The sign field must equal the MD5 hex of appid, q, salt and the secret key joined in
        // that order. It is recomputed here from the fields actually sent.
        assertEquals(Utils.md5Hex(sent.get("appid") + sent.get("q") + sent.get("salt") + TranslateLogic.SECRET_KEY), sent.get("sign"));

        menu = MessageMenu.open(translated.getContainerLayout());
        // While the translation shows, the menu offers show original in place of translate.
        assertFalse(menu.offers(chat.getString(R.string.s14_translate)));
        menu.tap(chat.getString(R.string.s14_show_original));
        assertNotNull("show original hides it", MessageMenu.row(chat, RichChatListItem.class,
                r -> r.getChatInformation().getMsgKeyOne() == 930L && r.translatedText.getVisibility() != View.VISIBLE));
    }

    @Test
    public void linksStayAndOnlyTheTextAroundThemIsSent() throws Exception {
        // Worked case: the text is split around the link into "请看 " and " 谢谢", so two requests go
        // out, and the URL itself is never sent.
        ChatInformation info = message(2102L, "请看 https://example.com/a 谢谢");
        new TranslateAction(null, info, info.getCopyContent(), false).perform();
        // The result is read from the translation cache under the message's chat and diff keys;
        // waitFor polls until it is filled.
        String result = waitFor(() -> TranslateLogic.getInstance().getCachedTranslation(info.getChatKey(), info.getDiffKey()));
        assertNotNull(result);
        assertEquals(2, requests.size());
        int first = result.indexOf("EN[请看]"), link = result.indexOf("https://example.com/a"), last = result.indexOf("EN[谢谢]");
        // The two translated pieces must appear with the untouched link between them, in the
        // original order.
        assertTrue(result, first >= 0 && link > first && last > link);
    }
}
