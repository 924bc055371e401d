/*
 * Drives a live broadcast as its host against a local HTTP server that stands in for the live
 * server and against IM requests answered by hand. Setup starts the server, points the app's
 * live-server base URL at it, signs in a user whose company turns the live entry and the
 * meeting_live switch on, grants the camera, makes Wi-Fi the active network and stores group 7007.
 * Each test then walks the screens: the group chat, the start fragment, the IM query and join, the
 * streamer fragment, the stop_live request and the end screen, or else the end screen's replay.
 * The HTTP handler records the last request in a field the tests read after each step.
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

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.VoiceCalls;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.ChatOperations;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.Group;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.videolive.view.LiveActivity;
import com.baidu.hi.videolive.view.LiveEndActivity;
import com.baidu.hi.videolive.view.LiveReplayActivity;
import com.baidu.hi.videolive.view.StartLiveFragment;
import com.baidu.hi.videolive.view.StreamerFragment;
import com.baidu.videorender.widget.BDCloudVideoView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.command.ProtocolRequest;
import app.db.GroupDao;
import app.dns.ServerUrls;
import app.norsanex.NorsaNexManager;
import live.model.LiveRoom;

/**
 * Live as host: a member of a company starts a live from the group's "+" panel; the IM server finds
 * no other meeting, the live server makes the live, the IM server lets the host into its room and
 * the streamer screen shows it; ending it goes through the IM server and opens the end screen, whose
 * replay button plays the recorded live.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveHostTest {

    /**
     * Returned as playback_url by the stats reply and registered with ShadowMediaPlayer, so the
     * replay tests can check that the player uses exactly this URL.
     */
    private static final String PLAYBACK = "https://play.example/lv-9.mp4";

    private HttpServer server;
    /**
     * Written on the HTTP server's thread and read on the test thread, hence volatile; it holds
     * the request URI, a space and the request body of the last call.
     */
    private volatile String asked;

    @Before
    public void companyMemberOnWifi() throws Exception {
        // Port 0 makes the system pick a free port; the port actually used is read back when the
        // base URL is set.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Every path under this prefix gets an answer, so both the create call and the stats call
        // reach this one handler.
        server.createContext("/voip/live/api/", exchange -> {
            String request = exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Only a URI or body containing "op=create" gets the create answer, with live id lv-9,
            // conf id 9909 and sid s-9; any other call gets the stats answer, with a total time of
            // 65 and a playback URL.
            String data = request.contains("op=create")
                    ? "\"live_id\":\"lv-9\",\"conf_id\":9909,\"sid\":\"s-9\",\"live_url\":\"https://live.example/lv-9\",\"subject\":\"Launch\","
                    + "\"recording_level\":1,\"interaction_level\":1"
                    : "\"status\":1,\"subject\":\"Launch\",\"total_time\":65,\"total_viewers\":3,\"total_comments\":2,"
                    + "\"recording_level\":1,\"playback_status\":1,\"playback_url\":\"" + PLAYBACK + "\"";
            // The request is stored before the reply is sent, so by the time the app has read the
            // response, asked already holds the request that produced it.
            asked = request;
            // Wraps the chosen fields into an envelope with code 0 and msg "ok"; for the create
            // call the result is {"code":0,"msg":"ok","data":{"live_id":"lv-9",...}}.
            byte[] reply = ("{\"code\":0,\"msg\":\"ok\",\"data\":{" + data + "}}").getBytes(StandardCharsets.UTF_8);
            // The length sent in the headers is the byte length of the UTF-8 reply, which fits
            // exactly what is written next.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Points the app's live-server base URL at the local server, so the create and stats calls
        // come here.
        ServerUrls.getInstance().voipManageUrl = "http://localhost:" + server.getAddress().getPort();

        // a user of company 66, for which the config turns the live entry on
        VoiceCalls.signedInWithVoiceEngine("host").corpId = 66L;
        // The key "66" matches the corpId set on the line above; any other company id would not
        // find this entry.
        PreferenceUtil.putString("live_entrance_key", "{\"66\":\"1\"}");
        NorsaNexManager switches = NorsaNexManager.getInstance(RuntimeEnvironment.getApplication());
        // Loads one switch, meeting_live, with enable 1 as its default content.
        switches.parseContents(RuntimeEnvironment.getApplication(),
                "{\"items\":[{\"name\":\"meeting_live\",\"hi_default_content\":\"{\\\"enable\\\": 1}\"}]}");
        // Drops any cached answer for meeting_live, so the next check reads the content just
        // parsed.
        switches.enabledCache.remove("meeting_live");
        // Granting the camera up front means no permission prompt has to be answered during the
        // tests.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // the type name a device's Wi-Fi network carries, which the app compares
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // The connected Wi-Fi info becomes the active network the app reads through
        // ConnectivityManager.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        Group group = new Group();
        group.id = 7007L;
        group.name = "Team";
        // The group is stored under id 7007, the id the chat is opened with and the chat_id the
        // create request must carry.
        GroupDao.getInstance().insertEntity(group);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Polls for a started intent of the given screen. Because getNextStartedActivity removes each
     * intent it returns, intents for other screens seen while waiting are dropped, not kept for a
     * later call.
     */
    private static Intent nextStarted(Class<?> screen) throws InterruptedException {
        return waitForAdvancing(() -> {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && screen.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
    }

    @Test
    public void hostStartsALiveFromTheGroupAndEndsIt() throws Exception {
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 7007L, 2, false);
        // The chat is built from the intent ChatLauncher just started, so it opens on group 7007.
        Chat chat = Robolectric.buildActivity(Chat.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the group's panel offers a live", ChatOperations.tap(chat, "-20"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The first ListView in the newest dialog holds the choices, and item 0 is the one that
        // opens the live screen, as the next assertion checks.
        ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        choices.performItemClick(null, 0, 0);

        Intent opened = nextStarted(LiveActivity.class);
        assertNotNull("going live now opens the live screen", opened);
        LiveActivity screen = Robolectric.buildActivity(LiveActivity.class, opened).setup().get();
        // The live screen shows its start fragment first, under the tag "StartLiveFragment".
        StartLiveFragment start = (StartLiveFragment) screen.getSupportFragmentManager().findFragmentByTag("StartLiveFragment");
        start.confNameInput.setText("Launch");
        start.beginLiveButton.performClick();

        ProtocolRequest query = waitFor(() -> pending("query_usrconf"));
        assertNotNull("the IM server is asked for the host's meetings", query);
        // An empty conf_set answers the query, so the start goes on to create the live.
        answer(query, "uid:1001\r\ncid:0\r\ncode:200\r\nstatus:0\r\nplat:android\r\ncontent-type:text", "<conf_set />\r\n");
        ProtocolRequest join = waitFor(() -> pending("join"));
        assertNotNull("the made live's room is joined on the IM server", join);
        // Passing asked as the message shows the real request when the check fails; the create
        // call must carry the subject typed above and the group's id 7007.
        assertTrue(asked, asked.startsWith("/voip/live/api/shows?op=create ") && asked.contains("\"subject\":\"Launch\"")
                && asked.contains("\"chat_id\":7007"));
        // The join's cid and scene_info come from the create reply: conf_id 9909 becomes "9909"
        // and live_id becomes "lv-9".
        assertEquals("9909", join.getHeaders().get("cid"));
        assertEquals("lv-9", join.getHeaders().get("scene_info"));
        // The join answer repeats cid 9909 and sid s-9 from the create reply, with status 200.
        answer(join, "uid:1001\r\ncode:200\r\nstatus:200\r\ntype:0\r\ncid:9909\r\nsid:s-9\r\nscene:live\r\nscene_info:lv-9", "");

        // Polls until the live screen has swapped in the fragment tagged "StreamerFragment".
        StreamerFragment streamer = waitForAdvancing(() -> (StreamerFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("StreamerFragment"));
        assertNotNull("the live is on: the streamer screen shows", streamer);
        assertEquals("Launch", streamer.subjectText.getText().toString());
        streamer.endLiveButton.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Finds the confirm button in the end dialog by its exact text and clicks it.
        assertTrue("the host confirms", click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.common_sure)));

        // The stop request is matched by its action header, not by a command name.
        ProtocolRequest stop = waitFor(() -> pending(r -> "stop_live".equals(r.getHeaders().get("action"))));
        assertNotNull("the end goes to the IM server", stop);
        answer(stop, "uid:1001\r\ncode:200\r\nstatus:200\r\ntype:0\r\ncid:9909\r\nsid:s-9\r\naction:stop_live\r\nscene:live\r\nscene_info:lv-9", "");
        Intent ended = nextStarted(LiveEndActivity.class);
        assertNotNull("the end screen opens", ended);
        assertEquals("lv-9", ended.getStringExtra("liveId"));
        // Once the end screen has been started, the live screen is finishing.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hostTurnsTheMicOffAndOnAgainWithItsButton() throws Exception {
        // Leaves the host live on the streamer screen, with LivePresenter holding the current
        // live.
        StreamerFragment streamer = hostIsLive();
        LiveRoom live = LivePresenter.getInstance().getCurrentLive();
        assertFalse("the live starts with the mic on", live.muteState.isAudioMuted());
        // The camera state is kept so the end can check that the mic taps leave it unchanged.
        boolean cameraMuted = live.muteState.isVideoMuted();

        streamer.micButton.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the first tap turns the mic off", live.muteState.isAudioMuted());
        // the screen takes one tap on its buttons in 500 ms of the wall clock
        Thread.sleep(600);
        streamer.micButton.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the second tap turns it on again", live.muteState.isAudioMuted());
        assertEquals("the camera is left as it was", cameraMuted, live.muteState.isVideoMuted());

        // the host ends the live, as above
        streamer.endLiveButton.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), streamer.getString(R.string.common_sure)));
        ProtocolRequest stop = waitFor(() -> pending(r -> "stop_live".equals(r.getHeaders().get("action"))));
        answer(stop, "uid:1001\r\ncode:200\r\nstatus:200\r\ntype:0\r\ncid:9909\r\nsid:s-9\r\naction:stop_live\r\nscene:live\r\nscene_info:lv-9", "");
        // The live is ended the same way as in the first test, through the confirm dialog and the
        // stop_live answer.
        assertNotNull("the end screen opens", nextStarted(LiveEndActivity.class));
    }

    @Test
    public void theEndScreenOpensTheReplayThatPlaysTheRecordedLive() throws Exception {
        // The end screen is started directly with the live id, its URL and subject, without going
        // through a live first.
        LiveEndActivity.startLiveEndActivity(RuntimeEnvironment.getApplication(), "lv-9", "https://live.example/lv-9", "Launch", 1);
        LiveEndActivity end = Robolectric.buildActivity(LiveEndActivity.class, nextStarted(LiveEndActivity.class)).setup().get();
        View replay = end.findViewById(R.id.tv_live_end_enter_replay);
        // The replay entry becomes visible once the stats reply arrives; that reply has
        // playback_status 1 and recording_level 1.
        assertNotNull("the live server tells that a replay is recorded", waitForAdvancing(() -> replay.getVisibility() == View.VISIBLE ? true : null));
        // The stats call has no "op=create", so the handler sent it the stats answer.
        assertTrue(asked, asked.startsWith("/voip/live/api/shows?op=stat&id=lv-9 "));
        // A total_time of 65 shows as "01:05": 65 seconds is 1 minute and 5 seconds.
        assertEquals("01:05", ((TextView) end.findViewById(R.id.tv_live_end_duration)).getText().toString());

        // Registers the playback URL with a 65 000 ms duration and no preparation delay, so the
        // shadow player can prepare it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PLAYBACK), new ShadowMediaPlayer.MediaInfo(65_000, 0));
        replay.performClick();
        LiveReplayActivity screen = Robolectric.buildActivity(LiveReplayActivity.class, nextStarted(LiveReplayActivity.class)).setup().get();
        BDCloudVideoView video = screen.findViewById(R.id.live_replay_video_render);
        assertNotNull("the recorded live plays", waitForAdvancing(() -> video.isPlaying() ? true : null));
        // The player plays the playback_url from the stats reply, not the live URL passed to the
        // end screen.
        assertEquals(PLAYBACK, video.getCurrentPlayingUrl());
        assertEquals("Launch", ((TextView) screen.findViewById(R.id.tv_live_replay_title)).getText().toString());
    }

    @Test
    public void leavingTheReplayRightAfterTurningItToFullScreenClosesIt() throws Exception {
        // Turning auto-rotate on means the full-screen switch happens with rotation enabled.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        LiveEndActivity.startLiveEndActivity(RuntimeEnvironment.getApplication(), "lv-9", "https://live.example/lv-9", "Launch", 1);
        LiveEndActivity end = Robolectric.buildActivity(LiveEndActivity.class, nextStarted(LiveEndActivity.class)).setup().get();
        View replay = end.findViewById(R.id.tv_live_end_enter_replay);
        assertNotNull("the live server tells that a replay is recorded", waitForAdvancing(() -> replay.getVisibility() == View.VISIBLE ? true : null));
        replay.performClick();
        ActivityController<LiveReplayActivity> screen = Robolectric.buildActivity(LiveReplayActivity.class, nextStarted(LiveReplayActivity.class)).setup();

        // the user turns the replay to full screen and leaves it at once
        assertTrue(screen.get().findViewById(R.id.img_full_screen).performClick());
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        // Runs the main looper through one second of delayed work posted after leaving, and the
        // screen must still be destroyed afterwards.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.get().isDestroyed());
    }

    /** The host starts a live from the group, as above, and its streamer screen shows. */
    private StreamerFragment hostIsLive() throws Exception {
        // Runs the same start steps as the first test, answering the query and the join with the
        // same values, but with fewer checks.
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 7007L, 2, false);
        Chat chat = Robolectric.buildActivity(Chat.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the group's panel offers a live", ChatOperations.tap(chat, "-20"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        LiveActivity screen = Robolectric.buildActivity(LiveActivity.class, nextStarted(LiveActivity.class)).setup().get();
        StartLiveFragment start = (StartLiveFragment) screen.getSupportFragmentManager().findFragmentByTag("StartLiveFragment");
        start.confNameInput.setText("Launch");
        start.beginLiveButton.performClick();
        ProtocolRequest query = waitFor(() -> pending("query_usrconf"));
        answer(query, "uid:1001\r\ncid:0\r\ncode:200\r\nstatus:0\r\nplat:android\r\ncontent-type:text", "<conf_set />\r\n");
        ProtocolRequest join = waitFor(() -> pending("join"));
        answer(join, "uid:1001\r\ncode:200\r\nstatus:200\r\ntype:0\r\ncid:9909\r\nsid:s-9\r\nscene:live\r\nscene_info:lv-9", "");
        StreamerFragment streamer = waitForAdvancing(() -> (StreamerFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("StreamerFragment"));
        assertNotNull("the live is on: the streamer screen shows", streamer);
        return streamer;
    }

    /**
     * Searches depth-first, checking the view itself before its children, and returns the first
     * view of the given type; null if there is none. The loop condition checks for a ViewGroup, so
     * a leaf view ends the loop at once.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean click(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // The first matching view's click result is returned; if that click did nothing, the
            // result is false and the caller's loop goes on to later views.
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
