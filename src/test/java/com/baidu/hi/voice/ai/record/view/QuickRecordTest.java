package com.baidu.hi.voice.ai.record.view;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.interactor.VoiceEngine;
import com.baidu.hi.voice.persenter.InCallPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;


import account2.AccountManager2;
import app.command.ProtocolRequest;

/**
 * The AI voice recorder's quick recording: the start button opens a recording-only conference
 * once the IM server says the user is in no other call.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickRecordTest {

    @Before
    public void signedInWithVoiceEngine() {
        User user = new User();
        user.imid = 1001L;
        user.account = "recorder";
        user.nickname = "Rec";
        AccountManager2.getInstance().setNowUser(user);
        HiApplication.setAppStatus(HiApplication.AppStatus.LOGIN_READLY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceEngine.getInstance().start(RuntimeEnvironment.getApplication());
    }

    @After
    public void hangUp() throws Exception {
        InCallPresenter.getInstance().endCall();
        waitForAdvancing(() -> InCallPresenter.getInstance().getCall() == null ? true : null);
        assertNull("the recording is over", InCallPresenter.getInstance().getCall());
    }

    @Test
    public void startButtonOpensAQuickRecordingConference() throws Exception {
        FastRecordActivity screen = Robolectric.buildActivity(FastRecordActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView start = screen.findViewById(R.id.tv_fast_record_start);
        assertEquals(screen.getString(R.string.fast_start_record), start.getText().toString());
        assertTrue(start.performClick());

        ProtocolRequest idle = waitFor(() -> pending("query_usrconf"));
        assertNotNull("the IM server is asked about other calls", idle);
        String body = "<conf_set />\r\n";
        deliver("multimedia 1.0 A " + idle.sequenceNo + "\r\nmethod:query_usrconf\r\nuid:1001\r\ncid:0\r\n"
                + "code:200\r\nstatus:0\r\nplat:android\r\ncontent-type:text\r\ncontent-length:" + body.length()
                + "\r\n\r\n" + body);

        ProtocolRequest create = waitFor(() -> pending("create"));
        assertNotNull("the recording conference is created", create);
        assertTrue(create.serialize(), create.serialize().contains("quick_record"));
        Call call = InCallPresenter.getInstance().getCall();
        assertNotNull(call);
        assertTrue("a quick recording is a direct call", call.isDirect);
    }
}
