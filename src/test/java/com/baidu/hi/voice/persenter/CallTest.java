package com.baidu.hi.voice.persenter;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.baidu.hi.VoiceCalls;
import com.baidu.hi.voice.entities.Call;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import app.command.ProtocolRequest;

/**
 * Calls as a chat starts them: a one-to-one voice call from the chat's call menu, a meeting from a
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
        ProtocolRequest query = waitFor(() -> pending("query"));
        assertNotNull("the callee is looked up", query);
        assertTrue(query.serialize().contains("id=\"2002\""));

        String xml = "<contact imid=\"2002\" nickname=\"callee\" baiduid=\"callee\"/>";
        deliver("contact 4.1 A " + query.sequenceNo + "\r\nmethod:query\r\ncode:200\r\ncontent-length:"
                + xml.length() + "\r\n\r\n" + xml);
        assertNotNull("the call asks for the call config", waitFor(() -> pending("query_usrconf")));
        Call call = InCallPresenter.getInstance().getCall();
        assertNotNull(call);
        assertTrue(call.isDoubleType());
        assertEquals(2002L, call.getOtherMember().imid);
        assertEquals(Call.State.NETWORK_PROBING, call.getState());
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
