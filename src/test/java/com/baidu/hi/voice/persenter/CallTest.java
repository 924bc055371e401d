package com.baidu.hi.voice.persenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Looper;

import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.User;
import com.baidu.hi.net.CommandTimeoutManager;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.interactor.VoiceEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import account2.AccountManager2;
import app.command.ProtocolRequest;

/**
 * Place a one-to-one voice call as the chat's call menu does: the callee is looked up over the IM
 * connection, and the server's answer creates the call and sends the call-config query.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @Test
    public void voiceCallFromChatLooksUpTheCalleeThenStartsTheCall() throws Exception {
        User user = new User();
        user.imid = 1001L;
        user.account = "caller";
        AccountManager2.getInstance().setNowUser(user);
        HiApplication.setAppStatus(HiApplication.AppStatus.LOGIN_READLY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceEngine.getInstance().start(RuntimeEnvironment.getApplication());

        assertEquals(0, InCallPresenter.getInstance().startVoipCall(2002L, 4));
        ProtocolRequest query = waitFor(() -> pending("query"));
        assertNotNull("the callee is looked up", query);
        assertTrue(query.serialize().contains("id=\"2002\""));

        String xml = "<contact imid=\"2002\" nickname=\"callee\" baiduid=\"callee\"/>";
        byte[] reply = ("contact 4.1 A " + query.sequenceNo + "\r\nmethod:query\r\ncode:200\r\ncontent-length:"
                + xml.length() + "\r\n\r\n" + xml).getBytes(StandardCharsets.US_ASCII);
        NetManager.getInstance().coreCallback.notifyEvent(reply, reply.length, 0);
        assertNotNull("the call asks for the call config", waitFor(() -> pending("query_usrconf")));
        Call call = InCallPresenter.getInstance().getCall();
        assertNotNull(call);
        assertTrue(call.isDoubleType());
        assertEquals(2002L, call.getOtherMember().imid);
        assertEquals(Call.State.NETWORK_PROBING, call.getState());
    }

    private static ProtocolRequest pending(String method) {
        for (CommandTimeoutManager.CommandEntry e : NetManager.getInstance().getCommandTable().commands.pendingCommands.values()) {
            if (method.equals(e.getCommand().method)) {
                return e.getCommand();
            }
        }
        return null;
    }

    private static <T> T waitFor(Supplier<T> probe) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            T value = probe.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
