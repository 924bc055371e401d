/*
 * Runs a local HTTP server that answers every meeting API call with one fixed booking whose
 * invitation URL is LINK, and records the request. It points the meeting server URL at that
 * server, then signs in a user, grants audio and camera permissions and starts the voice engine.
 * The test starts the home screen and joins by LINK. It waits for the query_usrconf IM request,
 * answers it with an idle reply, and then waits for the entrance activity to start with the
 * booking in its extras.
 */
package app.booking;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;

import com.baidu.hi.SignedIn;
import com.baidu.hi.VoiceCalls;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.voice.interactor.VoiceEngine;
import com.baidu.hi.voice.view.ConferenceEntranceActivity;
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

/**
 * Joining a booked meeting from its invitation link (a chat's meeting card, a scanned code or a
 * web page hand the link over): the booking is looked up on the meeting server, and once the IM
 * server says the user is in no other call, the meeting's entrance screen opens for it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookedMeetingJoinTest {

    private static final String LINK = "https://meet.example/j/abc";

    private HttpServer server;
    /**
     * The server's handler thread writes this and the test thread reads it, so it is volatile.
     */
    private volatile String query;

    @Before
    public void meetingServer() throws Exception {
        // A successful reply with code 0; its invitation_url is the same LINK the test joins with.
        String answer = "{\"code\":0,\"data\":{\"status\":1,\"flag\":0,\"conf_id\":\"0\",\"conf_status\":0,"
                + "\"uuid\":\"u-1\",\"uri_sign\":\"abc\",\"invitation_url\":\"" + LINK + "\",\"subject\":\"Weekly\"}}";
        // Port 0 lets the system pick a free port; the real port is read back when the server URL
        // is set.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/voip/api/meeting/", exchange -> {
            // Holds the request URI and body joined by a single space, which is why the check
            // below expects a trailing space after the query string.
            query = exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // From here on the app sends its meeting API calls to the local server instead of the real
        // one.
        ServerUrls.getInstance().voipManageUrl = "http://localhost:" + server.getAddress().getPort();

        SignedIn.as(1001L, "member");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        VoiceEngine.getInstance().start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void invitationLinkOpensTheBookedMeetingsEntrance() throws Exception {
        // the link is tapped in the app: its home screen is open
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        BookingMeetingLogic.getInstance().joinWithInvitationUrl(LINK);

        // The query_usrconf request is only sent after the booking lookup has returned, so by now
        // query holds that lookup.
        ProtocolRequest idle = waitFor(() -> pending("query_usrconf"));
        assertNotNull("once the booking is found, the IM server is asked about other calls", idle);
        assertTrue(query, query.startsWith("/voip/api/meeting/booking?op=uri_sign_query "));
        assertTrue("the booking is looked up by its link", query.contains(LINK));

        // The reply says the user is in no other call, which lets the join go on to the entrance
        // screen.
        VoiceCalls.answerIdle(idle);

        // Any started activity of another class is taken off the queue and dropped, and null keeps
        // the wait going. The wait ends only when the entrance activity shows up.
        Intent entrance = waitFor(() -> {
            Intent next = Shadows.shadowOf(home).getNextStartedActivity();
            return next == null || ConferenceEntranceActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        assertNotNull("the meeting's entrance opens", entrance);
        assertEquals(ConferenceEntranceActivity.class.getName(), entrance.getComponent().getClassName());
        assertEquals(6, entrance.getIntExtra("from", 0));
        assertNotNull(entrance.getParcelableExtra("booking_entity"));
    }

}
