/*
 * Robolectric test of the AI recorder's quick start. It signs in with the voice engine before the
 * test and hangs up after it. It clicks the start button, then checks the query_usrconf request
 * that was sent and the call InCallPresenter now holds. Answering the query must lead to a create
 * request while the call is connecting.
 */
package com.baidu.hi.voice.ai.record.view;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.VoiceCalls;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;


import app.command.ProtocolRequest;

/**
 * The AI voice recorder's quick recording: the start button starts a recording-only conference
 * call and asks the IM server whether the user is in another call.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickRecordTest {

    @Before
    public void signedInWithVoiceEngine() {
        VoiceCalls.signedInWithVoiceEngine("recorder").nickname = "Rec";
    }

    @After
    public void hangUp() throws Exception {
        // Hangs up after the test so that no call is left for the next one.
        VoiceCalls.hangUp();
    }

    @Test
    public void startButtonStartsAQuickRecordingCall() throws Exception {
        FastRecordActivity screen = Robolectric.buildActivity(FastRecordActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView start = screen.findViewById(R.id.tv_fast_record_start);
        assertEquals(screen.getString(R.string.fast_start_record), start.getText().toString());
        // A query_usrconf left over from before the click would satisfy the wait, so its sequence
        // number is noted first; when there is none, -1 lets any new query count.
        ProtocolRequest earlier = pending("query_usrconf");
        long after = earlier == null ? -1 : earlier.sequenceNo;
        assertTrue(start.performClick());

        // Only a query with a higher sequence number than the noted one counts as sent by this
        // click.
        ProtocolRequest idle = waitFor(() -> {
            ProtocolRequest query = pending("query_usrconf");
            return query != null && query.sequenceNo > after ? query : null;
        });
        assertNotNull("the IM server is asked about other calls", idle);
        Call call = InCallPresenter.getInstance().getCall();
        assertNotNull("the recording call is started", call);
        assertTrue("a quick recording is a direct call", call.isDirect);
        // The quick recording call is direct and not of the double type.
        assertFalse(call.isDoubleType());

        // The query is answered through VoiceCalls.answerIdle before the create request is
        // awaited.
        VoiceCalls.answerIdle(idle);
        assertNotNull("the recording conference is created", waitFor(() -> pending("create")));
        // While the create request is still pending, the call stays connecting.
        assertEquals(Call.State.CONNECTING, call.getState());
    }
}
