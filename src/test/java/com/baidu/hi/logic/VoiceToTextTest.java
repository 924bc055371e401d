package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.TextDetailActivity;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;


import account2.AccountManager2;
import app.command.ProtocolRequest;

/**
 * A voice message to text: the voice item's "to text" opens the text page, which asks the IM
 * server (voice:asr) for the voice's text; the server's answer is shown and kept for the voice.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceToTextTest {

    @Test
    public void voiceTextIsAskedForShownAndKept() throws Exception {
        User user = new User();
        user.imid = 1001L;
        user.account = "listener";
        AccountManager2.getInstance().setNowUser(user);
        HiApplication.setAppStatus(HiApplication.AppStatus.CONNECTION_OK);

        ChatInformation voice = new ChatInformation();
        voice.msgType = 1;
        voice.oppositeUid = 2602L;
        voice.setDisplayMsgType(7);
        voice.audioObject = new AudioObject();
        voice.audioObject.md5 = "a1b2c3";
        voice.audioObject.fid = 77L;
        voice.audioObject.d = 4L;
        voice.audioObject.isRead = true;
        VoiceAsrManager.getInstance().openTranslation(voice, null, true, false);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the text page opens", intent);
        TextDetailActivity page = Robolectric.buildActivity(TextDetailActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ProtocolRequest asked = waitFor(() -> pending("asr"));
        assertNotNull("the voice's text is asked for", asked);
        assertEquals("a1b2c3", asked.getHeaders().get("md5"));
        assertEquals("77", asked.getHeaders().get("fid"));

        String body = "<asr result=\"see you at noon\"/>";
        answer(asked, "code:200\r\nmd5:a1b2c3\r\nfid:77\r\ncontent-type:text", body);

        TextView text = page.findViewById(R.id.asr_text);
        assertNotNull("the answer is shown", waitFor(() -> "see you at noon".contentEquals(text.getText()) ? true : null));
        assertEquals("and kept for the voice", "see you at noon", VoiceAsrManager.getInstance().getCachedText("a1b2c3"));
    }
}
