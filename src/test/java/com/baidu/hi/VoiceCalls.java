package com.baidu.hi;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.answer;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.os.Looper;

import com.baidu.hi.entity.User;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.interactor.VoiceEngine;
import com.baidu.hi.voice.persenter.InCallPresenter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.command.ProtocolRequest;

/** The calls tests' device: a signed-in user whose voice engine runs, and hanging up at the end. */
public final class VoiceCalls {

    private VoiceCalls() {
    }

    /**
     * User 1001 signed in (the login ready) with the app's own IM core bound as a device hosts it
     * (an unbound core reads as the link lost, and the app goes offline), the microphone granted
     * and the voice engine started.
     */
    public static User signedInWithVoiceEngine(String account) {
        User user = SignedIn.as(1001L, account);
        BoundServices.bind(CoreService.class);
        NetManager.getInstance().startAndBindCoreService();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        HiApplication.setAppStatus(HiApplication.AppStatus.LOGIN_READLY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the engine of an earlier test in this process stops first: it starts on this device's application
        VoiceEngine.getInstance().stop(true);
        VoiceEngine.getInstance().start(RuntimeEnvironment.getApplication());
        return user;
    }

    /**
     * The IM server answers the call's query_usrconf: the user is in no other call. The app registers
     * its handler for the answer right after sending the query, so the answer waits for it.
     */
    public static void answerIdle(ProtocolRequest query) throws InterruptedException {
        assertNotNull(waitFor(() -> CallHandler.getInstance().getCallInteractor().createResponseListeners.getListeners().stream()
                .anyMatch(handler -> handler.seq == query.sequenceNo) ? true : null));
        answer(query, "uid:1001\r\ncid:0\r\ncode:200\r\nstatus:0\r\nplat:android\r\ncontent-type:text", "<conf_set />\r\n");
    }

    /** The user hangs up: the call ends and is released (2 s later). */
    public static void hangUp() throws InterruptedException {
        InCallPresenter.getInstance().endCall();
        waitForAdvancing(() -> InCallPresenter.getInstance().getCall() == null ? true : null);
        assertNull("the call is over", InCallPresenter.getInstance().getCall());
    }
}
