/*
 * Drives the start of a whiteboard in a meeting. A status_notify from member 2002 carries a Base64
 * share_data payload, and WhiteBoardManager keeps the parsed share entity. A whiteboard event
 * through SpeechSpilVoip then opens the board. The test waits for the call to report sharing and
 * for the manager's surface view to be attached to a window, which needs the VideoActivity built
 * near the start.
 */
package com.baidu.hi.voice.whiteboard;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.Base64;

import com.baidu.hi.VoiceCalls;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.meetingim.view.MeetingChatTest;
import com.baidu.hi.voice.view.video.VideoActivity;
import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * Whiteboard: another member starts a whiteboard in the meeting (the IM server's status notify);
 * once the voice SDK reports the board's conference info, the board starts (native whiteboard
 * stand-in) and the call screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteBoardTest {

    @Before
    public void signedInWithVoiceEngine() {
        VoiceCalls.signedInWithVoiceEngine("caller");
    }

    @After
    public void hangUp() throws Exception {
        VoiceCalls.hangUp();
    }

    @Test
    public void memberStartsAWhiteboardShownOnTheCallScreen() throws Exception {
        // createdMeeting gives conference 5005, which matches the cid in the notify and the roomId
        // and confId in the event JSON.
        Call call = MeetingChatTest.createdMeeting();
        // the meeting's call screen is open
        Robolectric.buildActivity(VideoActivity.class).setup();

        // NO_WRAP leaves out line terminators that would break the header line, and the first
        // field, wb1, is the id checked below.
        String share = Base64.encodeToString("wb1|whiteboard|2002|0|1,1,1".getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP);
        deliver("multimedia 1.0 N 0\r\nmethod:status_notify\r\ncid:5005\r\nfrom:2002\r\nself_action:start_whiteboard\r\n"
                + "share_data:" + share + "\r\nstatus_seq:1\r\ncontent-length:0\r\n\r\n");
        WhiteBoardManager manager = WhiteBoardManager.getInstance();
        // The share entity stays null until the notify has been parsed, so the wait also covers
        // delivery.
        assertNotNull("the share reaches the whiteboard", waitFor(() -> manager.mLastWhiteBoardShareEntity));
        assertEquals("wb1", manager.mLastWhiteBoardShareEntity.getWhiteboardId());

        // the voice SDK reports the board's conference info
        SpeechSpilVoip.onWhiteboardEvent(0, true, "{\"whiteboardId\":\"wb1\",\"localUserName\":\"1001\",\"sponsorUserName\":\"2002\","
                + "\"roomId\":\"5005\",\"confId\":\"5005\",\"confUserId\":\"1001\",\"devType\":\"android\",\"startService\":false,\"error_code\":0}");
        // The event's whiteboardId wb1 matches the share, localUserName 1001 is this user, and the
        // sponsor 2002 is the member from the notify.
        assertNotNull("the board starts", waitFor(() -> manager.isWhiteboardOpen() ? true : null));
        // isAttachedToWindow turns true only after the surface view has been added to a window's
        // view hierarchy.
        assertNotNull("the call screen shows it", waitFor(() -> call.isWhiteBoardSharing()
                && manager.getSurfaceView() != null && manager.getSurfaceView().isAttachedToWindow() ? true : null));
    }
}
