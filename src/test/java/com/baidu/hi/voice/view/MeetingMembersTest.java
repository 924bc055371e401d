/*
 * Feeds scripted IM-server packets into a video meeting through ServerPackets.deliver and answer,
 * then checks the VideoActivity it opens. The mic and camera buttons' drawables follow manage
 * notifies about this user, 1001. A get_member reply is applied by its status sequence, the member
 * list's menu sends a manage mute request with the meeting's sid, and a later remove_member notify
 * takes member 2002 out of both the call and the list. manageNotify raises the shared statusSeq
 * field each time it builds a notify, so the notifies and the member reply must be built in the
 * order the test sends them. A second test calls ContactsAsyncHelper directly to check that a
 * joining member ends up in the refreshed list.
 */
package com.baidu.hi.voice.view;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.VoiceCalls;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.meetingim.view.MeetingChatTest;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.view.video.VideoActivity;
import com.baidu.hi.voice.view.video.VideoMemberFragment;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.command.ProtocolRequest;
import app.messaging.ContactsAsyncHelper;

/**
 * A meeting's members on its call screen, as the IM server tells of them: the video meeting's
 * screen shows the host muting this user on the mic button, its member list mutes a member with the
 * meeting's sid and shows the mute.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingMembersTest {

    @Before
    public void signedInWithVoiceEngine() {
        VoiceCalls.signedInWithVoiceEngine("caller");
    }

    @After
    public void hangUp() throws Exception {
        VoiceCalls.hangUp();
    }

    @Test
    public void muteNotifiesReachTheMicButtonAndTheMemberList() throws Exception {
        // The argument 2 gives a meeting whose call page is VideoActivity, as the next assertion
        // checks.
        MeetingChatTest.createdMeeting(2);
        InCallPresenter.getInstance().openMultiCallPage();
        Intent callScreen = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), callScreen.getComponent().getClassName());
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, callScreen).setup().get();

        View mic = screen.findViewById(R.id.mute);
        // The button shows its state only by its background, so the test compares the drawable
        // resource id it was created from. The supplier returns null until the ids match and true
        // after, which fits waitFor's non-null rule.
        deliver(manageNotify("mute", 1001L));
        assertNotNull("the host muting this user shows on the mic button", waitFor(() ->
                Shadows.shadowOf(mic.getBackground()).getCreatedFromResId() == R.drawable.video_mute_tab_selector ? true : null));
        deliver(manageNotify("unmute", 1001L));
        assertNotNull("a newer notify unmutes it again", waitFor(() ->
                Shadows.shadowOf(mic.getBackground()).getCreatedFromResId() == R.drawable.video_unmute_tab_selector ? true : null));
        View camera = screen.findViewById(R.id.camera);
        deliver(manageNotify("mute_video", 1001L));
        assertNotNull("and turning off its camera on the camera button", waitFor(() ->
                Shadows.shadowOf(camera.getBackground()).getCreatedFromResId() == R.drawable.video_camera_mute_tab_selector ? true : null));

        // the server's member list, asked as Bob joins, is applied (its status_seq above the alive count)
        Call call = InCallPresenter.getInstance().getCall();
        // The reply names both members: 1001, this user, and 2002.
        String set = "<member_set><member imid=\"1001\" name=\"caller\"/><member imid=\"2002\" name=\"Bob\"/></member_set>";
        ProtocolRequest asked = waitFor(() -> pending("get_member"));
        assertNotNull("the members are asked of the server", asked);
        // The three notifies so far raised statusSeq to 3, so += 4 gives this reply status_seq 7.
        // The field then holds 7, so the next notify gets 8.
        answer(asked, "code:200\r\ncid:5005\r\nstatus_seq:" + (statusSeq += 4), set);
        // The counter reaching the reply's 7 shows the member list was applied and not dropped as
        // stale.
        assertNotNull(waitFor(() -> call.statusSeqInfo.seqCounter == statusSeq ? true : null));
        // Sent with status_seq 8, about this user, before the member list is opened.
        deliver(manageNotify("trans_admin", 1001L));
        assertTrue(screen.findViewById(R.id.add_member).performClick());
        // computeScroll is called on each poll to move the panel's slide forward. The fragment is
        // returned only once the panel reports EXPANDED.
        VideoMemberFragment list = waitForAdvancing(() -> {
            // the panel slides up as frames are drawn
            screen.videoMemberFragment.slidingPanel.computeScroll();
            return screen.videoMemberFragment.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                    ? screen.videoMemberFragment : null;
        });
        assertNotNull("the member list opens", list);
        View bob = waitFor(() -> row(list, "Bob"));
        assertNotNull("it lists Bob", bob);
        assertTrue(bob.performClick());
        Dialog menu = waitFor(ShadowDialog::getLatestDialog);
        AdapterView<?> items = DialTest.findList(menu.getWindow().getDecorView());
        String mute = screen.getString(R.string.video_manage_mute);
        // Entries are matched by text, not position, and every entry whose text equals the mute
        // string is clicked, with its position also passed as the id.
        for (int i = 0; i < items.getCount(); i++) {
            if (mute.contentEquals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(null, i, i);
            }
        }
        // The predicate form of pending finds a sent request whose method is manage and whose
        // action header is mute.
        ProtocolRequest request = waitFor(() -> pending(r -> "manage".equals(r.method) && "mute".equals(r.getHeaders().get("action"))));
        assertNotNull("the host's menu mutes Bob", request);
        // s5005 is the sid that every notify built by manageNotify carries for cid 5005.
        assertEquals("the meeting's sid", "s5005", request.getHeaders().get("sid"));

        // The row's mute marker is INVISIBLE before the notify, so the VISIBLE check below shows a
        // change.
        assertEquals(View.INVISIBLE, bob.findViewById(R.id.mute).getVisibility());
        // Carries status_seq 9.
        deliver(manageNotify("mute", 2002L));
        assertNotNull("Bob's row shows him muted", waitFor(() -> {
            // Looks the row up again on each poll instead of reusing the earlier bob view.
            View row = row(list, "Bob");
            return row != null && row.findViewById(R.id.mute).getVisibility() == View.VISIBLE ? true : null;
        }));

        // the host removes Bob, newer than the server's member list
        deliver(manageNotify("remove_member", 2002L));
        // The removal carries status_seq 10 against the member reply's 7. Member 2002 must then be
        // gone from the call's members and its row gone from the list.
        assertNotNull("the removal is newer: Bob leaves the list", waitFor(() ->
                call.getMemberById(2002L) == null && row(list, "Bob") == null ? true : null));
    }

    @Test
    public void aJoiningMemberIsAddedToTheRefreshedList() throws Exception {
        ConferenceMember bob = new ConferenceMember();
        bob.imid = 2002L;
        List<List<ConferenceMember>> loaded = new ArrayList<>();
        // The helper gets an empty current list and member 2002 as the joiner, and each result
        // list it passes to the callback is added to loaded.
        ContactsAsyncHelper.refreshConfMembersAsync(RuntimeEnvironment.getApplication(), 2, new ArrayList<>(), bob, loaded::add);
        // Waits for the first delivered list and expects it to hold only member 2002.
        assertEquals(Collections.singletonList(bob), waitFor(() -> loaded.isEmpty() ? null : loaded.get(0)));
    }

    /** The meeting's status sequence: each notify is newer than the last (the two members alive throughout). */
    private int statusSeq;

    /** The IM server's manage notify of meeting 5005: Bob acts on a member. */
    private String manageNotify(String action, long uid) {
        // content-length is body.length(), a char count, which equals the byte count because this
        // body is plain ASCII.
        String body = "<member imid=\"" + uid + "\" code=\"0\"/>";
        // The pre-increment makes the first notify carry status_seq 1. Every notify names uid 2002
        // as the acting member and alive_num 2.
        return "multimedia 1.0 N 0\r\nmethod:manage_notify\r\ntype:0\r\ncid:5005\r\nsid:s5005\r\nuid:2002\r\naction:" + action
                + "\r\nstatus_seq:" + ++statusSeq + "\r\nalive_num:2\r\ncontent-length:" + body.length() + "\r\n\r\n" + body;
    }

    /**
     * Scans only the rows the list currently has as child views, matching each row's name
     * TextView. It returns null when no attached row shows the name, which the removal check
     * depends on.
     */
    private static View row(VideoMemberFragment list, String name) {
        for (int i = 0; i < list.membersList.getChildCount(); i++) {
            TextView text = list.membersList.getChildAt(i).findViewById(R.id.name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.membersList.getChildAt(i);
            }
        }
        return null;
    }
}
