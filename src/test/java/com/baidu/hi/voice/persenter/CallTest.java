package com.baidu.hi.voice.persenter;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import android.content.Intent;

import com.baidu.hi.VoiceCalls;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.view.video.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;


import app.command.ProtocolRequest;

/**
 * Calls as a chat starts them: a one-to-one voice or video call from the chat's call menu, a meeting from a
 * group chat's "+" panel (op -5). The server's answers are fed to the IM connection as it delivers
 * them; the voice engine starts as it does after sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @Before
    public void signedInWithVoiceEngine() {
        VoiceCalls.signedInWithVoiceEngine("caller");
    }

    @After
    public void hangUp() throws Exception {
        VoiceCalls.hangUp();
    }

    @Test
    public void voiceCallFromChatLooksUpTheCalleeThenStartsTheCall() throws Exception {
        assertEquals(0, InCallPresenter.getInstance().startVoipCall(2002L, 4));
        Call call = calleeFound(2002L);
        assertTrue(call.isDoubleType());
        assertEquals(Call.State.NETWORK_PROBING, call.getState());
    }

    @Test
    public void videoCallFromChatOpensTheVideoScreen() throws Exception {
        assertEquals(0, InCallPresenter.getInstance().startVideoCall(2004L, 4, 2));
        Call call = calleeFound(2004L);
        // the call bar on the conversation list opens the call's page
        InCallPresenter.getInstance().openDoubleCallPage(call.getConferenceIdValue(), 1);
        Intent screen = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the call screen opens", screen);
        assertEquals(VideoActivity.class.getName(), screen.getComponent().getClassName());
    }

    /** The chat's call looks up the callee (the IM server answers), then asks for the call config. */
    private static Call calleeFound(long imid) throws Exception {
        ProtocolRequest query = waitFor(() -> pending(r -> "query".equals(r.method) && r.serialize().contains("id=\"" + imid + "\"")));
        assertNotNull("the callee is looked up", query);

        String xml = "<contact imid=\"" + imid + "\" nickname=\"callee\" baiduid=\"callee\"/>";
        deliver("contact 4.1 A " + query.sequenceNo + "\r\nmethod:query\r\ncode:200\r\ncontent-length:"
                + xml.length() + "\r\n\r\n" + xml);
        assertNotNull("the call asks for the call config", waitFor(() -> pending(r -> "query_usrconf".equals(r.method)
                && r.sequenceNo > query.sequenceNo)));
        Call call = InCallPresenter.getInstance().getCall();
        assertNotNull(call);
        assertEquals(imid, call.getOtherMember().imid);
        return call;
    }

    @Test
    public void groupChatStartsAMeetingOnceTheServerSaysIdle() throws Exception {
        assertEquals(0, InCallPresenter.getInstance().startConference(3003L, 3));
        Call call = waitFor(() -> InCallPresenter.getInstance().getCall());
        assertNotNull(call);
        assertFalse(call.isDoubleType());
        ProtocolRequest query = waitFor(() -> pending("query_usrconf"));
        assertNotNull("the call config is asked for", query);
        VoiceCalls.answerIdle(query);
        ProtocolRequest create = waitFor(() -> pending("create"));
        assertNotNull("the conference is created", create);
        assertEquals("3003", create.getHeaders().get("id"));
        assertEquals(Call.State.CONNECTING, call.getState());
    }

}
