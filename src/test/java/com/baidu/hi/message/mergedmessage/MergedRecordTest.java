/*
 * Tests the merged-record flow in two steps. First it opens the viewer from a chat activity, then
 * it makes the fetch call the viewer page's service module would make. Setup points the
 * merged-message host at an embedded HTTP server that records each request's path and query. The
 * test thread polls that shared record with waitFor, because the server thread fills it. A second
 * test checks only the audio-to-file conversion and uses no server.
 */
package com.baidu.hi.message.mergedmessage;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.baidu.hi.SignedIn;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.message.mergedmessage.entity.FileEntity;
import com.baidu.hi.message.mergedmessage.entity.MergedMessageEntity;
import com.baidu.hi.notes.ui.NoteEditActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.dns.ServerUrls;

/**
 * View a merged record: a merged-record message's link opens the record viewer; the viewer's page
 * asks for the record (through its service module), which is fetched from the merged-message
 * service (a local server here) for that record and chat, and kept as the record shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MergedRecordTest {

    /**
     * Embedded JDK HTTP server bound to a port the system picks; it is created before each test
     * and stopped after it.
     */
    private HttpServer server;
    /**
     * Maps request path to raw query. The server's handler thread writes it and the test thread
     * reads it, hence the concurrent map. A request with no query is stored as the string "null"
     * by String.valueOf.
     */
    private final Map<String, String> asked = new ConcurrentHashMap<>();

    @Before
    public void mergedMessageService() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Canned reply for every path under the context: code 200 and a data object with two mids,
        // which the fetch test's title and size-2 assertions check against.
        String record = "{\"code\":200,\"data\":{\"title\":\"Ann and Bob\",\"abstractInfo\":\"Ann: hi\",\"mids\":[31,32],"
                + "\"content\":[],\"files\":[]}}";
        server.createContext("/merged-message/", exchange -> {
            // The request is recorded before the reply is sent, so an entry here means the server
            // was reached, though the reply may still be in flight.
            asked.put(exchange.getRequestURI().getPath(), String.valueOf(exchange.getRequestURI().getQuery()));
            byte[] reply = record.getBytes(StandardCharsets.UTF_8);
            // Fixed-length reply: the length given here must equal the number of bytes written
            // below.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Port 0 above left the choice to the system, so the real port is read back from the
        // server's address to build the host.
        ServerUrls.getInstance().mergedMessageHost = "http://localhost:" + server.getAddress().getPort();
        SignedIn.as(1001L, "viewer");
    }

    @After
    public void stop() {
        // stop(0) closes the listener without waiting for exchanges still in progress.
        server.stop(0);
    }

    @Test
    public void openedRecordIsFetchedAndKept() throws Exception {
        MergedMessageLogic logic = MergedMessageLogic.getInstance();
        // the chat the record message is tapped in
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // The link carries record 77 and the same chat id and type as the arguments; the test only
        // checks that a start of the viewer class is recorded on the chat.
        logic.openMergedMsgViewer(chat, 2902L, 1, "baiduhi://merged/77?chatId=2902&chatType=1&level=1", "Ann and Bob");
        Intent viewer = Shadows.shadowOf(chat).getNextStartedActivity();
        assertNotNull("the viewer opens", viewer);
        assertEquals(NoteEditActivity.class.getName(), viewer.getComponent().getClassName());

        // what the viewer page's service module does when the page asks for the record
        logic.fetchMergedMsgs(1, 2902L, 77L, 0);
        // The fetch above returns before the request is made; waitFor polls until the server has
        // recorded a request for record 77, whose path is the record id under /merged-message/.
        String query = waitFor(() -> asked.get("/merged-message/77"));
        assertNotNull("the record is asked for", query);
        // The query names root record 77, chat 2902 and chat type 1, which the fetch call takes in
        // the order chat type, chat id, record id.
        assertEquals("rootMid=77&chatId=2902&chatType=1", query);
        // The entity is kept only after the reply is parsed, so it is polled separately from the
        // request; a null from peekEntity means not yet.
        MergedMessageEntity shown = waitFor(logic::peekEntity);
        assertNotNull("the record is kept for the viewer", shown);
        assertEquals("Ann and Bob", shown.getTitle());
        // Two because the canned reply lists mids 31 and 32.
        assertEquals(2, shown.getMids().size());
    }

    @Test
    public void aVoiceMessageInARecordIsAFileOfItsAudioType() {
        AudioObject voice = new AudioObject();
        voice.name = "5d41402abc4b2a76";
        voice.type = "amr";
        voice.fid = 88L;
        // The expected file name is the audio name joined to its type with a dot; the fid is set
        // but not asserted.
        FileEntity file = MergedMessageLogic.getInstance().audioToFileEntity(voice);
        assertEquals("5d41402abc4b2a76.amr", file.getFileName());
    }
}
