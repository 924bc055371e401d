/*
 * Tests the meeting chat panel and provides the meeting setup that other tests reuse.
 * createdMeeting starts a conference, or a group call with a media type, for group 3003 through
 * InCallPresenter. joinedByBob then plays the IM server in request order: it answers the
 * call-config query as idle, answers the create request with conference 5005, and delivers member
 * 2002's join_notify, waiting after each step until the Call reflects it. The test opens the chat
 * panel in a VideoActivity and sends "hello". It checks the outgoing request names room 5005, then
 * answers it and delivers another member's message, counting the adapter's items after each.
 */
package com.baidu.hi.voice.meetingim.view;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.hi.VoiceCalls;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.view.video.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.command.ProtocolRequest;

/**
 * Meeting chat: in a meeting the IM server has created, the chat panel of the call screen sends a
 * message to the meeting's room and lists it once the server has taken it, and lists what another
 * member says in the room.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingChatTest {

    @Before
    public void signedInWithVoiceEngine() {
        VoiceCalls.signedInWithVoiceEngine("caller");
    }

    @After
    public void hangUp() throws Exception {
        VoiceCalls.hangUp();
    }

    /** A group chat's meeting, created by the IM server as conference 5005, that member 2002 has joined. */
    public static Call createdMeeting() throws Exception {
        // A result of 0 is required; anything else fails before any server packet is awaited.
        assertEquals(0, InCallPresenter.getInstance().startConference(3003L, 3));
        return joinedByBob();
    }

    /** The group chat's meeting with a media type (2 video). */
    public static Call createdMeeting(int mediaType) throws Exception {
        assertEquals(0, InCallPresenter.getInstance().startGroupCall(3003L, mediaType));
        return joinedByBob();
    }

    private static Call joinedByBob() throws Exception {
        // The create request only appears after the config query is answered, so the two waits
        // must keep this order.
        ProtocolRequest idle = waitFor(() -> pending("query_usrconf"));
        assertNotNull(idle);
        VoiceCalls.answerIdle(idle);
        ProtocolRequest create = waitFor(() -> pending("create"));
        assertNotNull(create);
        // The cid 5005 in this answer becomes the call id checked next; ConferenceCommandTest's
        // status packets and the chat's room_id both rely on it.
        answer(create, "uid:1001\r\ncode:200\r\ntype:0\r\ncid:5005\r\nsid:s5005", "");
        Call call = InCallPresenter.getInstance().getCall();
        assertNotNull("the meeting is created", waitFor(() -> call.getCallId() == 5005L ? true : null));
        String member = "<member imid=\"2002\" name=\"Bob\"/>";
        // content-length is taken from member.length(), which matches the byte count only because
        // the body is plain ASCII.
        deliver("multimedia 1.0 N 0\r\nmethod:join_notify\r\nuid:2002\r\ntype:0\r\ncid:5005\r\ns_basemsgid:90\r\nplat:android\r\n"
                + "content-length:" + member.length() + "\r\n\r\n" + member);
        // The call is ACTIVE only once a member has joined, not when the conference is created.
        assertNotNull("a member joins: the meeting is on", waitFor(() -> call.getState() == Call.State.ACTIVE ? true : null));
        return call;
    }

    @Test
    public void chatPanelSendsToTheMeetingRoomAndListsMessages() throws Exception {
        createdMeeting();
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class).setup().get();
        screen.openOrCloseMeetingChatFragment(true);
        // The panel may not be resumed right after opening, so the fragment is polled until
        // isResumed holds.
        MeetingChatFragment chat = waitFor(() -> screen.meetingChatFragment.isResumed() ? screen.meetingChatFragment : null);
        assertNotNull("the chat panel opens", chat);

        chat.inputEdit.setText("hello");
        assertTrue(chat.sendButton.performClick());
        // Waited for as a pending caltanex msg_request; the meeting room is named by its app_info
        // and room_id headers.
        ProtocolRequest sent = waitFor(() -> pending("caltanex", "msg_request"));
        assertNotNull("the message goes to the IM server", sent);
        assertEquals("meeting", sent.getHeaders().get("app_info"));
        assertEquals("5005", sent.getHeaders().get("room_id"));
        // The input is cleared at send time, before the server has answered.
        assertEquals("", chat.inputEdit.getText().toString());

        // The sent message is listed only after this code:200 answer, which is why the count is
        // checked here and not after the click.
        answer(sent, "app_info:meeting\r\nroom_id:5005\r\ncode:200\r\ns_basemsgid:70\r\ns_msgid2:71", "");
        assertNotNull("the sent message is listed", waitFor(() -> chat.adapter.getItemCount() == 1 ? true : null));
        assertEquals("hello", chat.adapter.getItemInPosition(0).getText().toString());

        // content-length:4 matches the four ASCII characters of "hi11"; the notify from 2002 in
        // room 5005 becomes the second item.
        deliver("caltanex 1.0 N 0\r\nmethod:msg_notify\r\napp_info:meeting\r\nroom_id:5005\r\nfrom:2002\r\n"
                + "fromName:Bob\r\ns_basemsgid:72\r\ns_msgid2:73\r\ncontent-length:4\r\n\r\nhi11");
        assertNotNull("another member's message is listed", waitFor(() -> chat.adapter.getItemCount() == 2 ? true : null));
        assertEquals("hi11", chat.adapter.getItemInPosition(1).getText().toString());
    }
}
