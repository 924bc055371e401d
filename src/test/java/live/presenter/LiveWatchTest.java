/*
 * Joins a running live as a viewer, with a local HTTP server standing in for the live server and
 * the IM join request answered by hand. Setup starts a server that gives the same live description
 * to every call, points the app's live-server base URL at it, signs in user 1001 and starts the
 * voice engine. The test starts the join through LivePresenter, checks the lookup request and the
 * join_live request built from its reply, and reads the live that LiveInteractor now holds.
 * Answering the join must then start LiveActivity, which shows the audience fragment.
 */
package live.presenter;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.hi.SignedIn;
import com.baidu.hi.videolive.view.LiveActivity;
import com.baidu.hi.voice.interactor.VoiceEngine;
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

import app.command.ProtocolRequest;
import app.dns.ServerUrls;
import app.live.logic.LiveInteractor;
import live.model.LiveRoom;

/**
 * Watching a live broadcast from its link: the live is looked up on the live server, a viewer of a
 * running live joins its room through the IM server, and the IM server's answer opens the live
 * screen with the audience layer.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWatchTest {

    /**
     * The same local server is started before each test and stopped after it.
     */
    private HttpServer server;
    /**
     * Written on the server thread and read by the test thread, hence volatile; it holds the
     * request URI, a space and the body of the last call.
     */
    private volatile String asked;

    @Before
    public void liveServer() throws Exception {
        // Every call gets this one reply: a running live (live_status 1) with conf id 8808, sid
        // s-5, subject, an rtmp play URL and an organizer.
        String answer = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"live_id\":\"lv-5\",\"conf_id\":8808,\"sid\":\"s-5\","
                + "\"live_status\":1,\"subject\":\"All hands\",\"play_url1\":\"rtmp://play.example/lv-5\","
                + "\"organizer\":{\"uid\":3003,\"name\":\"host\"}}}";
        // Port 0 lets the system pick a free port, read back when the base URL is set.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/voip/live/api/", exchange -> {
            asked = exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        ServerUrls.getInstance().voipManageUrl = "http://localhost:" + server.getAddress().getPort();

        // The signed-in uid 1001 is the uid the join answer below carries.
        SignedIn.as(1001L, "viewer");
        // The voice engine is started before the join so it is running when the join goes out.
        VoiceEngine.getInstance().start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void viewerOfARunningLiveJoinsItsRoom() throws Exception {
        LivePresenter.getInstance().joinLiveDefault("lv-5", 2);

        // The join_live request is looked for only after joinLiveDefault, so it has to come from
        // the lookup of lv-5.
        ProtocolRequest join = waitFor(() -> pending("join_live"));
        assertNotNull("the viewer joins the live's room on the IM server", join);
        // The lookup uses op=join for id lv-5.
        assertTrue(asked, asked.startsWith("/voip/live/api/shows?op=join&id=lv-5 "));
        // The join's cid and scene_info come from the lookup reply: conf_id 8808 becomes "8808"
        // and live_id becomes "lv-5".
        assertEquals("8808", join.getHeaders().get("cid"));
        assertEquals("lv-5", join.getHeaders().get("scene_info"));
        // Before the IM answer, LiveInteractor already holds the live built from the lookup reply,
        // with play_url1 as its relay URL.
        LiveRoom live = LiveInteractor.getInstance().getLive();
        assertNotNull(live);
        assertEquals("All hands", live.getSubject());
        assertEquals("rtmp://play.example/lv-5", live.getRelayUrl());

        // The join answer says the room has 3 members in total.
        answer(join, "uid:1001\r\ncode:200\r\nstatus:200\r\ncid:8808\r\nscene:live\r\nscene_info:lv-5\r\ntotal_num:3", "");
        Intent opened = waitForAdvancing(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull("the IM server's answer opens the live screen", opened);
        assertEquals(LiveActivity.class.getName(), opened.getComponent().getClassName());
        LiveActivity screen = Robolectric.buildActivity(LiveActivity.class, opened).setup().get();
        assertFalse(screen.isFinishing());
        // A viewer's live screen carries the fragment tagged "AudienceFragment" and does not
        // finish.
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("AudienceFragment"));
    }

}
