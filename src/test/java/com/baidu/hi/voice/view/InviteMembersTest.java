/*
 * Checks that in a meeting from MeetingChatTest.createdMeeting, clicking the call card's
 * add-member button starts VoipTopicMemberChooseActivity with the meeting's group id.
 * openMultiCallPage only records a started activity on the application, so the test reads that
 * intent and builds InCallActivity from it.
 */
package com.baidu.hi.voice.view;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.hi.R;
import com.baidu.hi.VoiceCalls;
import com.baidu.hi.voice.meetingim.view.MeetingChatTest;
import com.baidu.hi.voice.persenter.InCallPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The call card's invite button, in a meeting under way: the member picker opens for the meeting's group. */
@RunWith(RobolectricTestRunner.class)
public class InviteMembersTest {

    @Before
    public void signedInWithVoiceEngine() {
        VoiceCalls.signedInWithVoiceEngine("caller");
    }

    @After
    public void hangUp() throws Exception {
        VoiceCalls.hangUp();
    }

    @Test
    public void inviteButtonOpensTheMemberPicker() throws Exception {
        MeetingChatTest.createdMeeting();
        InCallPresenter.getInstance().openMultiCallPage();
        // getNextStartedActivity pops the recorded intent, so it is read once here and then used
        // to build the screen with the same extras.
        Intent callScreen = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InCallActivity screen = Robolectric.buildActivity(InCallActivity.class, callScreen).setup().get();
        assertTrue(screen.findViewById(R.id.btnAddConfMember).performClick());
        Intent picker = waitFor(() -> Shadows.shadowOf(screen).getNextStartedActivity());
        assertNotNull("the member picker opens", picker);
        assertEquals(VoipTopicMemberChooseActivity.class.getName(), picker.getComponent().getClassName());
        // The default of 0 makes a missing extra fail here instead of passing unnoticed, and 3003
        // is the group id the created meeting is expected to carry.
        assertEquals(3003L, picker.getLongExtra(VoipTopicMemberChooseActivity.KEY_IMID, 0L));
    }
}
