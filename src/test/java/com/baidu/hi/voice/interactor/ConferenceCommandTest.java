/*
 * Drives a meeting's call screen with the IM server's status_notify packets.
 * MeetingChatTest.createdMeeting supplies conference 5005 with member 2002 ("Bob") already joined,
 * and the test builds the InCallActivity from the intent that meeting start queued. It then
 * delivers two packets built by status(): one that must raise the AI-recording toast and pause the
 * call's event hub, and one renaming member 2002 that must reach both the member grid's rows and
 * the Call's member.
 */
package com.baidu.hi.voice.interactor;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.VoiceCalls;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.meetingim.view.MeetingChatTest;
import com.baidu.hi.voice.view.ConferenceFragment;
import com.baidu.hi.voice.view.InCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Members' conference commands (the IM server's status notify): a member who starts the AI
 * recording, a member who renames himself; the meeting's call screen, opened on the meeting under
 * way, lists its members and shows both.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceCommandTest {

    @Before
    public void signedInWithVoiceEngine() {
        // Each test starts signed in as "caller" with the voice engine running, and hangUp ends
        // whatever call the test left behind.
        VoiceCalls.signedInWithVoiceEngine("caller");
    }

    @After
    public void hangUp() throws Exception {
        VoiceCalls.hangUp();
    }

    @Test
    public void memberAiRecordAndRenameReachTheCallScreen() throws Exception {
        Call call = MeetingChatTest.createdMeeting();
        // the meeting's call screen, opened as it started
        Intent callScreen = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InCallActivity screen = Robolectric.buildActivity(InCallActivity.class, callScreen).setup().get();
        // The fragment is found by its tag string; a different tag makes members null and the next
        // assertion throws instead of failing cleanly.
        ConferenceFragment members = (ConferenceFragment) screen.getSupportFragmentManager().findFragmentByTag("ConferenceFragment");
        assertTrue("the screen opened on the meeting lists the member who joined before",
                members.memberAdapter.members.stream().anyMatch(member -> member.imid == 2002L));

        // Each notify carries its own status_seq: 1 here, 2 for the rename.
        deliver(status("start_ai_record", 1, ""));
        // The expected toast is the resource formatted with "Bob", the name member 2002 joined
        // with in createdMeeting.
        String started = screen.getString(R.string.record_open_auto_fill, "Bob");
        // The condition yields null rather than false while unmet, so a waitFor that gives up
        // leaves null and assertNotNull fails.
        assertNotNull("the AI recording is told", waitFor(() -> started.equals(ShadowToast.getTextOfLatestToast()) ? true : null));
        assertTrue(call.eventHub.paused);

        // The extra header must end in CRLF itself, because status() appends it directly before
        // status_seq.
        deliver(status("customize_name", 2, "customized_name:Bobby\r\n"));
        assertNotNull("the member list shows the new name", waitFor(() -> {
            for (int i = 0; i < members.memberAdapter.getCount(); i++) {
                // Rows are bound afresh with a null convertView, so the check reads what the
                // adapter binds now rather than a recycled view.
                TextView name = members.memberAdapter.getView(i, null, members.memberGrid).findViewById(R.id.displayName);
                if ("Bobby".contentEquals(name.getText())) {
                    return true;
                }
            }
            return null;
        }));
        // The rename must also reach the model, not only the list.
        assertEquals("Bobby", call.getMemberById(2002L).getDisplayName());
    }

    private static String status(String action, int seq, String headers) {
        // Builds a status notify: a start line, one "key:value" header per CRLF line, an empty
        // line, and no body. For example, status("start_ai_record", 1, "") ends in
        // "self_action:start_ai_record\r\nstatus_seq:1\r\ncontent-length:0\r\n\r\n".
        return "multimedia 1.0 N 0\r\nmethod:status_notify\r\ncid:5005\r\nfrom:2002\r\nself_action:" + action + "\r\n"
                + headers + "status_seq:" + seq + "\r\ncontent-length:0\r\n\r\n";
    }
}
