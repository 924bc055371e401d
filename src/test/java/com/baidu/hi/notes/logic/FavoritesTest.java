/*
 * Runs an HTTP server on a free port as the note server. It records every request body by path and
 * answers only the note-creation path, with createReply, which a test may change first. Each test
 * sets a current user, builds one picked chat message and calls chatSaveToNotes from a plain
 * activity. It then polls the recorded bodies and the activity's started intents or toasts, since
 * the save runs on another thread. The first two tests inspect the JSON that reached the server;
 * the third makes the server refuse and checks the toasts.
 */
package com.baidu.hi.notes.logic;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.User;
import com.baidu.hi.notes.ui.CollectActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import account2.AccountManager2;
import app.dns.ServerUrls;

/**
 * Favorites: messages picked in a chat and saved ("save to notes" of the chat's batch menu) become
 * a note on the note server (a local one answering as the real one does), and the collect screen
 * opens on the new note.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private HttpServer server;
    /**
     * Maps path to request body as UTF-8. It is written on the server thread and polled from the
     * test thread, and a later request to the same path overwrites the earlier one.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    /**
     * Reply for the creation path: code 200 and note id 9001, which the first test expects on the
     * opened screen. It is volatile because a test rewrites it while the handler thread reads it.
     */
    private volatile String createReply = "{\"code\":200,\"noteId\":9001}";

    @Before
    public void noteServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            bodies.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Any other path gets an empty reply, which is sent below as a 404.
            byte[] reply = path.endsWith("/note/item/create")
                    ? createReply.getBytes(StandardCharsets.UTF_8) : new byte[0];
            // A length of -1 tells the JDK server there is no body, so the zero-byte write that
            // follows adds nothing.
            exchange.sendResponseHeaders(reply.length == 0 ? 404 : 200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The base URL, ending in a slash, is set after start so the chosen port is known.
        ServerUrls.getInstance().noteBaseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        // stop(0) closes the server without waiting for exchanges in progress.
        server.stop(0);
    }

    @Test
    public void savedChatMessageBecomesANoteAndOpens() throws Exception {
        User user = new User();
        user.imid = 1001L;
        user.account = "collector";
        AccountManager2.getInstance().setNowUser(user);

        ChatInformation message = new ChatInformation();
        // Message type 1 from peer 2101, with the same text as both display text and body.
        message.setMsgType(1);
        message.setOppositeUid(2101L);
        message.setDisplayMsg("ship the release on friday");
        message.setMsgBody("ship the release on friday");
        message.setMsgCtime("1765790000000");
        List<ChatInformation> picked = new ArrayList<>();
        picked.add(message);

        // A plain activity serves as the chat context; the collect screen's start is recorded on
        // it.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        NotesNewLogic.getInstance().chatSaveToNotes(chat, picked);

        // The body appears only once the creation request arrives; waitFor polls until then.
        String sent = waitFor(() -> bodies.get("/note/item/create"));
        assertNotNull("the note reaches the server", sent);
        Intent opened = waitFor(() -> Shadows.shadowOf(chat).getNextStartedActivity());
        assertNotNull("the collect screen opens", opened);
        assertEquals(CollectActivity.class.getName(), opened.getComponent().getClassName());
        // 9001 is the noteId in createReply.
        assertEquals(9001L, opened.getLongExtra("noteId", 0));

        JSONObject note = JSON.parseObject(sent);
        assertTrue(note.toJSONString(), note.getString("content").contains("ship the release on friday"));
        // The body must carry fromType 2 for a note saved from a chat, as the assertion message
        // states.
        assertEquals("from a chat", 2, note.getIntValue("fromType"));
    }

    @Test
    public void savedMessageStartingWithItsPlainTextPartBecomesANote() throws Exception {
        User user = new User();
        user.imid = 1001L;
        user.account = "collector";
        AccountManager2.getInstance().setNowUser(user);

        // cfn 0 opens the part that clients without the message's special parts show.
        ChatInformation message = new ChatInformation();
        message.setMsgType(1);
        message.setOppositeUid(2101L);
        message.setDisplayMsg("review the draft");
        // The body is a msg element whose only text part has cfn 0; the note's content must still
        // contain its text.
        message.setMsgBody("<msg><text c=\"review the draft\" cfn=\"0\"/></msg>");
        message.setMsgCtime("1765790000000");
        List<ChatInformation> picked = new ArrayList<>();
        picked.add(message);

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        NotesNewLogic.getInstance().chatSaveToNotes(chat, picked);

        String sent = waitFor(() -> bodies.get("/note/item/create"));
        assertNotNull("the note reaches the server", sent);
        JSONObject note = JSON.parseObject(sent);
        assertTrue(note.toJSONString(), note.getString("content").contains("review the draft"));
    }

    @Test
    public void aNoteTheServerRefusesIsReportedAsNotSaved() throws Exception {
        // Set before saving, so the handler's first creation reply is the refusal.
        createReply = "{\"code\":500}";
        User user = new User();
        user.imid = 1001L;
        user.account = "collector";
        AccountManager2.getInstance().setNowUser(user);

        ChatInformation message = new ChatInformation();
        message.setMsgType(1);
        message.setOppositeUid(2101L);
        message.setDisplayMsg("ship the release on friday");
        message.setMsgBody("ship the release on friday");
        message.setMsgCtime("1765790000000");
        List<ChatInformation> picked = new ArrayList<>();
        picked.add(message);

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        NotesNewLogic.getInstance().chatSaveToNotes(chat, picked);

        assertNotNull("the note reaches the server", waitFor(() -> bodies.get("/note/item/create")));
        // Waits for any toast at all before waiting out the worker, since only the latest toast is
        // checked below.
        assertNotNull("the outcome is shown", waitFor(() -> ShadowToast.getLatestToast()));
        // the save ends on its worker thread right after its first toast
        Thread.sleep(500);
        // Idling the main looper runs any toast the worker posted during the sleep.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The latest toast must be the failure text, and the success text must never have been
        // shown.
        assertEquals(chat.getString(R.string.notes_collecting_failed), ShadowToast.getTextOfLatestToast());
        assertFalse("no success is claimed", ShadowToast.showedToast(chat.getString(R.string.notes_collect_sucessfully)));
    }
}
