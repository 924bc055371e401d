/*
 * Tests calls of a signed-in user: one-to-one voice and video calls from a chat's call menu, a
 * meeting from a group chat's panel, incoming calls, and a call record shown in a chat. The
 * helpers play the IM server and the voice engine step by step. callFromMenu gets past the
 * floating-notice prompt to a menu item. callStarted waits for the config query, conferenceCreated
 * answers it and the create request and delivers create_notify, and calleeAnswers delivers
 * join_notify and the engine's connected callback. Each helper waits for the Call state the next
 * one assumes, so they must run in that order. incomingCall covers the opposite direction with a
 * create_notify from Bob and the engine's incoming call.
 */
package com.baidu.hi.voice.persenter;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.VoiceCalls;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.ChatOperations;
import com.baidu.hi.activities.MessageMenu;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.utils.NotificationService;
import com.baidu.hi.voice.view.InCallActivity;
import com.baidu.hi.voice.view.video.VideoActivity;
import com.baidu.speech.spil.sdk.comm.PhoneConstants;
import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;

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

import java.time.Duration;
import java.util.Collections;

import app.command.ProtocolRequest;
import app.db.FriendsDao;
import app.db.MessageDBUtil;
import app.gallery.GalleryViewPresenter;
import nativelibs.voip.ShadowSpeechSpilVoip;
import voice.calllog.CallLogMessageHandler;

/**
 * Calls as a chat starts them and as they come in: a one-to-one voice or video call from the chat's
 * call menu, a meeting from a group chat's "+" panel (op -5), a one-to-one call from another user.
 * The call's screen opens by itself. The IM server's answers and notifies are fed to the IM
 * connection as it delivers them; the voice engine reports the calls it makes, joins and accepts,
 * and what the other party does reaches it through its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @Before
    public void signedInWithVoiceEngineAndAFriend() {
        VoiceCalls.signedInWithVoiceEngine("caller");
        // Bob (2002) is stored as a validated friend, so the chat with 2002 opens and the
        // incoming-call screen can show "Bob".
        Friend bob = new Friend(2002L);
        bob.teamId = 1L;
        bob.validated = 1;
        bob.identity = 1;
        bob.nickName = "Bob";
        bob.baiduId = "bob";
        FriendsDao.getInstance().insertOrUpdateFriends(Collections.singletonList(bob), 1);
    }

    @After
    public void hangUp() throws Exception {
        VoiceCalls.hangUp();
    }

    @Test
    public void voiceCallIsAnsweredShownInTheStatusBarAndEndsWithARecordInTheChat() throws Exception {
        callFromMenu(ChatOperations.open(2002L, 1), R.string.voice_call);
        Call call = callStarted(2002L);
        // Started activities are consumed until the InCallActivity intent appears; it is kept for
        // rebuilding the screen later.
        Intent opened = nextStarted(InCallActivity.class);
        assertNotNull("the call screen opens by itself", opened);
        // Each test uses its own cid (6006, 6106, 7007, 7008), so one test's requests cannot match
        // another's checks.
        conferenceCreated(call, 2002L, 6006L);
        assertFalse(call.isVideo());

        // the user leaves the call screen while it rings
        ActivityController<InCallActivity> screen = Robolectric.buildActivity(InCallActivity.class, opened).setup();
        // The screen is left and destroyed while the call rings, so what follows checks that the
        // call goes on without it and that the notification brings it back.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();

        calleeAnswers(call, 2002L, 6006L);
        // ongoingCallNotification has to run the queued NotificationService before any
        // notification exists, so it is polled rather than read once.
        Notification ongoing = waitForAdvancing(CallTest::ongoingCallNotification);
        assertNotNull("the status bar shows the ongoing call", ongoing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.float_notification_inprocess),
                String.valueOf(ongoing.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // a tap on it brings the call screen back: connected, its time running
        Intent back = Shadows.shadowOf(ongoing.contentIntent).getSavedIntent();
        InCallActivity shown = Robolectric.buildActivity(InCallActivity.class, back).setup().get();
        TextView time = shown.findViewById(R.id.tv_in_call_times);
        assertNotNull("the call's time shows", waitFor(() -> time.getText().length() > 0 ? time.getText().toString() : null));
        String first = time.getText().toString();
        // Two seconds of main-looper time must change the shown duration; a display that updates
        // less often fails here.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals("the time runs", first, time.getText().toString());

        // a one-to-one call ends at once: the end-for-everyone or leave choice is a meeting's
        assertTrue(shown.findViewById(R.id.endButton).performClick());
        ProtocolRequest hangup = waitFor(() -> pending("leave"));
        assertNotNull("the hang-up goes to the IM server", hangup);
        assertEquals("6006", hangup.getHeaders().get("cid"));
        assertNotNull("the call is over", waitForAdvancing(() -> InCallPresenter.getInstance().getCall() == null ? true : null));

        // The call record is found by its message type, TYPE_39, among Bob's latest messages after
        // the call is gone.
        MessageChat record = waitForAdvancing(() -> {
            for (MessageChat message : MessageDBUtil.getInstance().getLatestMessageList(2002L, 1)) {
                if (message.getMsgAType() == CallLogMessageHandler.TYPE_39) {
                    return message;
                }
            }
            return null;
        });
        assertNotNull("Bob's chat holds the record of the voice call made", record);
    }

    @Test
    public void voiceCallEndsWhenTheCalleeHangsUp() throws Exception {
        callFromMenu(ChatOperations.open(2002L, 1), R.string.voice_call);
        Call call = callStarted(2002L);
        assertNotNull("the call screen opens by itself", nextStarted(InCallActivity.class));
        conferenceCreated(call, 2002L, 6106L);
        calleeAnswers(call, 2002L, 6106L);

        // Bob hangs up: the IM server tells the caller he left the one-to-one conference
        deliver("multimedia 1.0 N 0\r\nmethod:leave_notify\r\nuid:2002\r\ntype:1\r\nid:2002\r\ncid:6106\r\nsid:s6106"
                + "\r\ns_basemsgid:6108\r\nplat:android\r\ncontent-length:0\r\n\r\n");
        assertNotNull("the call is over", waitForAdvancing(() -> InCallPresenter.getInstance().getCall() == null ? true : null));
        // Matched by both method and cid, so only the leave for this call satisfies it.
        ProtocolRequest hangup = waitFor(() -> pending(r -> "leave".equals(r.method)
                && "6106".equals(r.getHeaders().get("cid"))));
        assertNotNull("the end is reported to the IM server", hangup);
        // Answered with code 200 as the IM server would.
        answer(hangup, "uid:1001\r\ncode:200\r\ntype:1\r\ncid:6106", "");
    }

    @Test
    public void callRecordTappedInAFriendsChatOffersToCallBack() throws Exception {
        Chat chat = ChatOperations.open(2002L, 1);
        String body = "<msg><voip c1=\"Call 00:12\" c2=\"Call 00:12\"/></msg>";
        // A raw msg_notify from 2002 to 1001 carries the voip record, stamped with the current
        // time.
        deliver("msg 1.3 N 90\r\nbasemsgid:980\r\nmsgid:1\r\ncontent-length:" + body.length()
                + "\r\ncontent-type:text\r\nfrom:2002\r\nfrom_sub:0\r\nwaitack:120\r\nmethod:msg_notify\r\nnextsubid:0"
                + "\r\ns_basemsgid:980\r\ns_msgid:1\r\ns_msgid2:1\r\nsubid:0\r\ntime:" + System.currentTimeMillis()
                + "\r\nto:1001\r\ntype:1\r\n\r\n" + body);
        // The record row is picked by display type 39 or 40.
        ChatItemBase row = MessageMenu.row(chat, ChatItemBase.class, r -> r.getChatInformation() != null
                && (r.getChatInformation().getDisplayMsgType() == 39 || r.getChatInformation().getDisplayMsgType() == 40));
        assertNotNull("the chat shows the call record", row);
        assertTrue(row.getFooterView().performClick());
        // Idling the main looper lets the tap's dialog show before ShadowDialog.getLatestDialog
        // reads it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the floating-notice prompt", click(ShadowDialog.getLatestDialog(), chat.getString(R.string.alert_float_notification_never_notify)));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // After the prompt, the latest dialog must hold the call-back item.
        View callBack = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.voice_call_reply));
        assertNotNull("the record offers to call the friend back", callBack);
    }

    @Test
    public void videoCallFromTheChatOpensTheVideoScreenAndReadsAsVideo() throws Exception {
        callFromMenu(ChatOperations.open(2002L, 1), R.string.video_call);
        Call call = callStarted(2002L);
        assertNotNull("the video screen opens by itself", nextStarted(VideoActivity.class));
        assertTrue(call.isVideo());
        // Besides the Call's own flag, the gallery presenter must also read the call as video.
        assertTrue("the gallery lays it out as a video call", GalleryViewPresenter.getInstance().isVideoCall());
    }

    @Test
    public void incomingCallIsAnsweredAndConnects() throws Exception {
        InCallActivity screen = incomingCall(7007L);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.answer_container).getVisibility());
        TextView caller = screen.findViewById(R.id.call_card_display_name);
        // The caller's name may not be bound at once, so the text is polled until it reads "Bob".
        assertNotNull("the incoming-call screen names the caller", waitFor(() -> "Bob".contentEquals(caller.getText()) ? true : null));
        assertEquals(View.VISIBLE, caller.getVisibility());

        assertTrue(screen.findViewById(R.id.btn_answer_accept).performClick());
        ProtocolRequest join = waitFor(() -> pending("join"));
        assertNotNull("answering joins the call at the IM server", join);
        assertEquals("7007", join.getHeaders().get("cid"));
        // The join answer with cid 7007 and code 200 lets the engine connect, after which the call
        // turns ACTIVE.
        answer(join, "uid:1001\r\ncode:200\r\ntype:1\r\ncid:7007\r\nsid:s7007", "");
        Call call = InCallPresenter.getInstance().getCall();
        assertNotNull("the engine connects the call", waitFor(() -> call.getState() == Call.State.ACTIVE ? true : null));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Connected audio means communication mode with the speaker off, that is, the earpiece.
        assertNotNull("its audio is routed for the call, to the earpiece", waitFor(() ->
                audio.getMode() == AudioManager.MODE_IN_COMMUNICATION && !audio.isSpeakerphoneOn() ? true : null));
        // Once connected, the answer buttons give way to the in-call buttons.
        assertNotEquals(View.VISIBLE, screen.findViewById(R.id.answer_container).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.call_button_container).getVisibility());
    }

    @Test
    public void refusingAnIncomingCallEndsItAndTellsTheServer() throws Exception {
        InCallActivity screen = incomingCall(7008L);
        assertTrue(screen.findViewById(R.id.btn_answer_decline).performClick());
        // Declining must send a reject carrying the incoming call's cid.
        ProtocolRequest reject = waitForAdvancing(() -> pending("reject"));
        assertNotNull("the refusal goes to the IM server", reject);
        assertEquals("7008", reject.getHeaders().get("cid"));
        assertNotNull("the call ends", waitForAdvancing(() -> InCallPresenter.getInstance().getCall() == null ? true : null));
    }

    @Test
    public void groupChatStartsAMeetingOnceTheServerSaysIdle() throws Exception {
        Chat chat = ChatOperations.open(3003L, 2);
        // The group chat's panel item is found by its op "-5"; the tap both starts the call and
        // opens its screen.
        assertTrue("the group's panel offers a call", ChatOperations.tap(chat, "-5"));
        Intent opened = nextStarted(InCallActivity.class);
        assertNotNull("the meeting's screen opens by itself", opened);
        Call call = waitFor(() -> InCallPresenter.getInstance().getCall());
        assertNotNull(call);
        // A group meeting is not a double-type call.
        assertFalse(call.isDoubleType());
        ProtocolRequest query = waitFor(() -> pending("query_usrconf"));
        assertNotNull("the call config is asked for", query);
        VoiceCalls.answerIdle(query);
        ProtocolRequest create = waitFor(() -> pending("create"));
        assertNotNull("the conference is created", create);
        // For a group, the create request's id is the group's id 3003.
        assertEquals("3003", create.getHeaders().get("id"));
        // The create is left unanswered, so the call stays CONNECTING while the speaker is tested.
        assertEquals(Call.State.CONNECTING, call.getState());

        // the meeting's audio goes to the speaker at a tap
        InCallActivity screen = Robolectric.buildActivity(InCallActivity.class, opened).setup().get();
        // The hands-free button must turn the speakerphone on at once; no wait is used.
        assertTrue(screen.findViewById(R.id.btnHandfree).performClick());
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertTrue("the speaker is on", audio.isSpeakerphoneOn());
    }

    /** The chat's call button: past the floating-notice prompt, the call menu's item. */
    private static void callFromMenu(Chat chat, int item) throws Exception {
        // The call button shows the floating-notice prompt first; the looper is idled so that
        // dialog exists before it is clicked.
        assertTrue(chat.findViewById(R.id.chat_create_conf).performClick());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the floating-notice prompt", click(ShadowDialog.getLatestDialog(), chat.getString(R.string.alert_float_notification_never_notify)));
        // The prompt may still be the latest dialog for a moment, so the wait returns only a
        // dialog that contains the wanted item's text.
        Dialog menu = waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && find(latest.getWindow().getDecorView(), chat.getString(item)) != null ? latest : null;
        });
        assertNotNull("the call menu", menu);
        assertTrue(click(menu, chat.getString(item)));
    }

    /**
     * Returns false when no view shows the text, or when performClick finds no click listener on
     * the matched view.
     */
    private static boolean click(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        return view != null && view.performClick();
    }

    /**
     * Depth-first search that tests the view itself before its children, in child order, and
     * returns the first TextView whose text equals the given string.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup gets
        // no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Each getNextStartedActivity call removes one intent, so activities started before the wanted
     * screen are discarded while waiting.
     */
    private static Intent nextStarted(Class<?> screen) throws InterruptedException {
        return waitFor(() -> {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && screen.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
    }

    /** The chat's call, to a friend the app knows, asks the IM server for the call config. */
    private static Call callStarted(long imid) throws Exception {
        // The query is only seen here, not answered; conferenceCreated answers the same pending
        // request.
        assertNotNull("the call asks for the call config", waitFor(() -> pending("query_usrconf")));
        Call call = InCallPresenter.getInstance().getCall();
        assertNotNull(call);
        // On an outgoing call, the other member is the callee.
        assertEquals(imid, call.getOtherMember().imid);
        return call;
    }

    /**
     * The IM server finds the caller in no other call and creates the one-to-one conference (and tells
     * this client it was made): the engine calls the callee.
     */
    private static void conferenceCreated(Call call, long imid, long cid) throws Exception {
        // Read without waiting, since callStarted has already seen this request.
        VoiceCalls.answerIdle(pending("query_usrconf"));
        ProtocolRequest create = waitFor(() -> pending("create"));
        assertNotNull("the conference is asked for", create);
        assertEquals(String.valueOf(imid), create.getHeaders().get("id"));
        // The create answer gives the cid and session and lists the caller (1001) as a member.
        answer(create, "uid:1001\r\ncode:200\r\ntype:1\r\ncid:" + cid + "\r\nsid:s" + cid + "\r\nmedia_type:0",
                "<members><member imid=\"1001\"/></members>");
        String members = "<inviter imid=\"1001\" name=\"caller\" version=\"3.0\"/><member imid=\"" + imid + "\" name=\"Bob\"/>";
        // create_notify names caller 1001 as inviter and the callee as member, with s_basemsgid
        // equal to the cid, e.g. 6006 for cid 6006.
        deliver("multimedia 1.0 N 0\r\nmethod:create_notify\r\nuid:1001\r\ncall_type:0\r\ntype:1\r\nid:" + imid + "\r\ncid:" + cid
                + "\r\nsid:s" + cid + "\r\ns_basemsgid:" + cid + "\r\nplat:android\r\ncontent-length:" + members.length() + "\r\n\r\n" + members);
        // A positive call index is also needed because calleeAnswers passes it to the engine
        // callback.
        assertNotNull("the engine is calling the callee", waitFor(() -> call.getState() == Call.State.OUTGOING && call.getCallIndex() > 0 ? true : null));
    }

    /** The callee answers: the IM server tells the caller he joined, the engine that the call is connected. */
    private static void calleeAnswers(Call call, long imid, long cid) throws Exception {
        String member = "<member imid=\"" + imid + "\" name=\"Bob\"/>";
        // s_basemsgid is cid + 1 (6007 for cid 6006), so it differs from the create_notify's id.
        deliver("multimedia 1.0 N 0\r\nmethod:join_notify\r\nuid:" + imid + "\r\ntype:1\r\ncid:" + cid + "\r\ns_basemsgid:" + (cid + 1)
                + "\r\nplat:android\r\ncontent-length:" + member.length() + "\r\n\r\n" + member);
        // The engine's connected callback for this call index and cid; the state turns ACTIVE only
        // after this and the join.
        SpeechSpilVoip.onCallState(call.getCallIndex(), cid, PhoneConstants.CallState.SPIL_SDK_CALL_STATE_CONNECTED, 0);
        assertNotNull("the call is on", waitFor(() -> call.getState() == Call.State.ACTIVE ? true : null));
    }

    /**
     * Runs every queued NotificationService start through create and startCommand so its
     * notification is posted, then reads the notification stored under the hi_voip_channel_id
     * resource id.
     */
    private static Notification ongoingCallNotification() {
        Intent started;
        // Each getNextStartedService removes one intent, so the loop ends when the queue is empty
        // and other services' intents are dropped.
        while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (NotificationService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
            }
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).getNotification(R.string.hi_voip_channel_id);
    }

    /**
     * Bob calls: the IM server tells of the conference he made for the two, the engine's signalling
     * brings it the call; the incoming-call screen the app opens.
     */
    private static InCallActivity incomingCall(long cid) throws Exception {
        String members = "<inviter imid=\"2002\" name=\"Bob\" version=\"3.0\"/><member imid=\"1001\" name=\"caller\"/>";
        // The create_notify comes from Bob (2002) as inviter, with ring:1 and this client (1001)
        // as member.
        deliver("multimedia 1.0 N 0\r\nmethod:create_notify\r\nuid:2002\r\nring:1\r\ncall_type:0\r\ntype:1\r\nid:1001\r\ncid:" + cid
                + "\r\nsid:s" + cid + "\r\ns_basemsgid:" + cid + "\r\nplat:android\r\ncontent-length:" + members.length() + "\r\n\r\n" + members);
        // The shadowed engine raises the incoming call for the same cid and caller.
        ShadowSpeechSpilVoip.incomingCall(cid, "2002");
        Intent opened = nextStarted(InCallActivity.class);
        assertNotNull("the incoming-call screen opens by itself", opened);
        Call call = InCallPresenter.getInstance().getCall();
        assertEquals(Call.State.INCOMING, call.getState());
        // On an incoming call the active member is the caller, Bob.
        assertEquals("Bob calls", 2002L, call.getActiveMember().imid);
        return Robolectric.buildActivity(InCallActivity.class, opened).setup().get();
    }
}
