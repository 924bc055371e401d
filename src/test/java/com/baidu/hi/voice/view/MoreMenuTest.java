/*
 * Exercises the more menus of the voice and video call screens during meetings. Each test reaches
 * a call page either through createdMeeting or by starting a group call and answering its
 * query_usrconf and create requests by hand. It then builds the activity from the intent the
 * presenter started and polls for the menu's laid-out rows. The checks cover the share item
 * passing the capture result to ContextUtils, the share item coming first in the video menu, and a
 * failure toast for the summary item when a local HTTP server answers the file-info request with
 * an empty body. They also cover the share item's new-feature guide staying hidden while a cached
 * tips rule is disabled. Tests that change shared singletons, the server URLs and the tips cache,
 * put them back in finally blocks.
 */
package com.baidu.hi.voice.view;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.VoiceCalls;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.meetingim.view.MeetingChatTest;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.tipsconfig.entity.TipConfigEntity;
import com.baidu.hi.voice.view.video.VideoActivity;
import com.baidu.hi.voice.view.video.VideoMoreMenuFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import org.webrtc.ContextUtils;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.dns.ServerUrls;
import voip.tips.VoipTipsConfigHandler;
import voip.tips.VoipTipsManager;

/**
 * The voice call screen's "more" menu: in a meeting it slides up with its items, and its first
 * item shares the screen once the user allows the capture.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

    @Before
    public void signedInWithVoiceEngine() {
        VoiceCalls.signedInWithVoiceEngine("caller");
    }

    @After
    public void hangUp() throws Exception {
        VoiceCalls.hangUp();
    }

    @Test
    public void moreMenuOpensAndSharesTheScreen() throws Exception {
        MeetingChatTest.createdMeeting();
        InCallPresenter.getInstance().openMultiCallPage();
        Intent callScreen = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InCallActivity screen = Robolectric.buildActivity(InCallActivity.class, callScreen).setup().get();

        assertTrue(screen.findViewById(R.id.btn_call_card_more).performClick());
        // Polls until the fragment is found by tag and resumed and its RecyclerView has laid out
        // at least one row, since rows exist only after layout.
        AudioMoreMenuFragment menu = waitFor(() -> {
            AudioMoreMenuFragment shown = (AudioMoreMenuFragment) screen.getSupportFragmentManager()
                    .findFragmentByTag("AudioMoreMenuFragment");
            return shown != null && shown.isResumed() && shown.recyclerView.getChildCount() > 0 ? shown : null;
        });
        assertNotNull("the menu opens with its items", menu);
        // Row 0 must be the share item, because the click below goes to that position.
        TextView share = menu.recyclerView.getChildAt(0).findViewById(R.id.tv_more_menu_name);
        assertEquals(screen.getString(R.string.share_screen), share.getText().toString());

        assertTrue(menu.recyclerView.getChildAt(0).performClick());
        // The share click should start an activity for a result, the capture request. The shadow
        // records that start instead of running it.
        ShadowActivity.IntentForResult capture = waitFor(() -> Shadows.shadowOf(screen).getNextStartedActivityForResult());
        assertNotNull("the screen capture is asked for", capture);
        Intent allowed = new Intent();
        // Returns RESULT_OK with a new intent as if the user allowed the capture, and the identity
        // check below needs this exact object.
        Shadows.shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, allowed);
        // the capture goes to the media engine with the sharing notification
        assertNotNull("the screen is shared", waitFor(() -> ContextUtils.getProjectionIntent() == allowed ? true : null));
        // Capture goes together with a sharing notification, so a null one means the share was not
        // set up fully.
        assertNotNull(ContextUtils.getShareContentNotification());
    }

    @Test
    public void videoMeetingMoreMenuOpensWithTheShareItemFirst() throws Exception {
        // a video meeting of its own: the IM server creates it as conference 5006
        assertEquals(0, InCallPresenter.getInstance().startGroupCall(3003L, 2));
        // The create request is only awaited after query_usrconf has been answered.
        VoiceCalls.answerIdle(waitFor(() -> pending("query_usrconf")));
        // The create reply gives code 200, cid 5006 and sid s5006 with an empty body, and the call
        // id becoming 5006 shows the reply was applied.
        answer(waitFor(() -> pending("create")), "uid:1001\r\ncode:200\r\ntype:0\r\ncid:5006\r\nsid:s5006", "");
        assertNotNull(waitFor(() -> InCallPresenter.getInstance().getCall().getCallId() == 5006L ? true : null));
        InCallPresenter.getInstance().openMultiCallPage();
        Intent callScreen = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, callScreen).setup().get();

        // meeting messages are off, so the menu has no expression row above its items
        assertTrue(screen.findViewById(R.id.more).performClick());
        // Waits for the activity's menu fragment to be resumed with at least one row laid out.
        VideoMoreMenuFragment menu = waitFor(() -> screen.videoMoreMenuFragment.isResumed()
                && screen.videoMoreMenuFragment.menuRecyclerView.getChildCount() > 0 ? screen.videoMoreMenuFragment : null);
        assertNotNull("the menu opens with its items", menu);
        TextView share = menu.menuRecyclerView.getChildAt(0).findViewById(R.id.tv_more_menu_name);
        assertEquals(screen.getString(R.string.share_screen), share.getText().toString());
    }

    @Test
    public void summaryTellsOfTheFailureWhenTheFileInfoAnswerIsEmpty() throws Exception {
        // the booking server knows the meeting's appointment; the file-info server answers an empty body
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The meeting API context replies with code 0 and appointment_id 77, and the declared
        // length is the UTF-8 byte count of that reply.
        server.createContext("/voip/api/meeting/", exchange -> {
            byte[] reply = "{\"code\":0,\"data\":{\"pin\":\"1\",\"appointment_id\":77}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.createContext("/appointment/", exchange -> {
            // A length of -1 sends status 200 with no body, which is the empty file-info answer.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        ServerUrls urls = ServerUrls.getInstance();
        // The previous values are kept so the finally block can restore the shared ServerUrls
        // singleton for later tests.
        String voipManageUrl = urls.voipManageUrl;
        String infoflowPrefixUrl = urls.infoflowPrefixUrl;
        // The server was bound to port 0, so the system picked a free port, and getAddress reports
        // the port actually bound.
        urls.voipManageUrl = "http://localhost:" + server.getAddress().getPort();
        urls.infoflowPrefixUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        try {
            // a video meeting of its own, conference 5007, that Bob joins
            assertEquals(0, InCallPresenter.getInstance().startGroupCall(3003L, 2));
            VoiceCalls.answerIdle(waitFor(() -> pending("query_usrconf")));
            // Answers create with cid 5007, and the call id check below waits for that value.
            answer(waitFor(() -> pending("create")), "uid:1001\r\ncode:200\r\ntype:0\r\ncid:5007\r\nsid:s5007", "");
            Call call = InCallPresenter.getInstance().getCall();
            assertNotNull(waitFor(() -> call.getCallId() == 5007L ? true : null));
            String member = "<member imid=\"2002\" name=\"Bob\"/>";
            // A join_notify from uid 2002 carrying the member's XML as its body, with
            // content-length as the char count, equal to the byte count for this ASCII text.
            deliver("multimedia 1.0 N 0\r\nmethod:join_notify\r\nuid:2002\r\ntype:0\r\ncid:5007\r\ns_basemsgid:91\r\nplat:android\r\n"
                    + "content-length:" + member.length() + "\r\n\r\n" + member);
            // The meeting is expected to turn ACTIVE once another member has joined.
            assertNotNull("the meeting is on", waitFor(() -> call.getState() == Call.State.ACTIVE ? true : null));
            InCallPresenter.getInstance().openMultiCallPage();
            Intent callScreen = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, callScreen).setup().get();

            assertTrue(screen.findViewById(R.id.more).performClick());
            String summary = screen.getString(R.string.voip_conf_summary);
            // Returns the row whose name equals the summary string. It returns null until the menu
            // is resumed and that row has been laid out.
            View item = waitFor(() -> {
                if (!screen.videoMoreMenuFragment.isResumed()) {
                    return null;
                }
                for (int i = 0; i < screen.videoMoreMenuFragment.menuRecyclerView.getChildCount(); i++) {
                    View row = screen.videoMoreMenuFragment.menuRecyclerView.getChildAt(i);
                    TextView name = row.findViewById(R.id.tv_more_menu_name);
                    if (name != null && summary.contentEquals(name.getText())) {
                        return row;
                    }
                }
                return null;
            });
            assertNotNull("the menu offers the summary", item);
            assertTrue(item.performClick());
            String failed = screen.getString(R.string.common_operation_failed);
            // The toast text is compared with the common failure string, so any other toast keeps
            // the wait going.
            assertNotNull("the user is told the summary could not be opened",
                    waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()) ? true : null));
        } finally {
            // Restored in finally so a failed assertion does not leave later tests pointed at a
            // stopped server. stop(0) closes at once, without a grace period.
            urls.voipManageUrl = voipManageUrl;
            urls.infoflowPrefixUrl = infoflowPrefixUrl;
            server.stop(0);
        }
    }

    /**
     * The screen-share guide rule was closed by the config ("enable" 0): the video meeting's
     * share item opens without its new-feature guide.
     */
    @Test
    public void closedScreenShareRuleShowsNoGuideOnTheShareItem() throws Exception {
        // The handler is cast so the rule can be saved into its cache and, at the end, cleared
        // from the same cache.
        VoipTipsConfigHandler tips = (VoipTipsConfigHandler) VoipTipsManager.getInstance().tipsHandler;
        TipConfigEntity rule = new TipConfigEntity();
        rule.setId("B2354246-2709-458C-8DCB-7BCD466A1465");
        rule.setEnable("0");
        // The rule is cached before the meeting starts, so the menu finds it when it builds its
        // rows.
        tips.saveCacheEntity(rule);
        try {
            assertEquals(0, InCallPresenter.getInstance().startGroupCall(3003L, 2));
            VoiceCalls.answerIdle(waitFor(() -> pending("query_usrconf")));
            answer(waitFor(() -> pending("create")), "uid:1001\r\ncode:200\r\ntype:0\r\ncid:5008\r\nsid:s5008", "");
            assertNotNull(waitFor(() -> InCallPresenter.getInstance().getCall().getCallId() == 5008L ? true : null));
            InCallPresenter.getInstance().openMultiCallPage();
            Intent callScreen = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, callScreen).setup().get();

            assertTrue(screen.findViewById(R.id.more).performClick());
            VideoMoreMenuFragment menu = waitFor(() -> screen.videoMoreMenuFragment.isResumed()
                    && screen.videoMoreMenuFragment.menuRecyclerView.getChildCount() > 0 ? screen.videoMoreMenuFragment : null);
            assertNotNull("the menu opens with its items", menu);
            View share = menu.menuRecyclerView.getChildAt(0);
            assertEquals(screen.getString(R.string.share_screen),
                    ((TextView) share.findViewById(R.id.tv_more_menu_name)).getText().toString());
            // GONE, not just INVISIBLE, is required: the guide icon must take no space in the row.
            assertEquals(View.GONE, share.findViewById(R.id.img_more_menu_new_guide).getVisibility());
        } finally {
            // Clears the whole entity cache, not only this rule, so nothing cached during the test
            // carries over.
            tips.entityCache.clear();
        }
    }
}
