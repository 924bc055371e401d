package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.TextDetailActivity;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.net.CommandTimeoutManager;
import com.baidu.hi.net.NetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;

import app.command.ProtocolRequest;

/**
 * A voice message to text: the voice item's "to text" opens the text page, which asks the IM
 * server (voice:asr) for the voice's text; the server's answer is shown and kept for the voice.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceToTextTest {

    @Test
    public void voiceTextIsAskedForShownAndKept() throws Exception {
        SignedIn.as(1001L, "listener");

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

        ProtocolRequest asked = waitFor(() -> {
            for (CommandTimeoutManager.CommandEntry e : NetManager.getInstance().getCommandTable().commands.pendingCommands.values()) {
                if ("asr".equals(e.getCommand().method)) {
                    return e.getCommand();
                }
            }
            return null;
        });
        assertNotNull("the voice's text is asked for", asked);
        assertEquals("a1b2c3", asked.getHeaders().get("md5"));
        assertEquals("77", asked.getHeaders().get("fid"));

        String body = "<asr result=\"see you at noon\"/>";
        byte[] raw = ("voice 1.0 A " + asked.sequenceNo + "\r\nmethod:asr\r\ncode:200\r\nmd5:a1b2c3\r\nfid:77\r\n"
                + "content-type:text\r\ncontent-length:" + body.length() + "\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8);
        NetManager.getInstance().coreCallback.notifyEvent(raw, raw.length, 0);

        TextView text = page.findViewById(R.id.asr_text);
        assertNotNull("the answer is shown", waitFor(() -> "see you at noon".contentEquals(text.getText()) ? true : null));
        assertEquals("and kept for the voice", "see you at noon", VoiceAsrManager.getInstance().getCachedText("a1b2c3"));
    }
}
