/*
 * Writes a three-frame AMR clip named after a made-up md5 into the audio directory. It registers
 * media info for the matching WAV path, because Robolectric's ShadowMediaPlayer needs that for any
 * data source it prepares. It opens the chat with peer 2502 and delivers a raw msg_notify packet
 * for a voice message pointing at that clip. It finds the voice row and taps its bubble. It checks
 * that the app's player started on the decoded WAV and that the WAV's size matches three decoded
 * frames.
 */
package app.chat.click;

import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.chat.listitem.ChatLeftAudioItem;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.widget.ChatListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.player.AudioPlayer;

/**
 * Play a received voice message: with the chat open, a voice message arrives from the peer (its AMR
 * clip already downloaded) and shows in the chat's voice row; the row's bubble tapped, the clip is
 * decoded to WAV and that WAV plays through the app's player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayVoiceMessageTest {

    @Test
    public void tappedVoiceMessageIsDecodedAndPlayed() throws Exception {
        SignedIn.as(1001L, "listener");
        // The same value names the clip file, the n and md5 attributes and the WAV, so the app
        // finds the clip as already downloaded.
        String md5 = "0123456789abcdef0123456789abcdef";
        // three 12.2 kbit/s frames: a TOC byte (type 7) and 31 payload bytes each
        ByteArrayOutputStream amr = new ByteArrayOutputStream();
        // The six-byte magic header that starts a single-channel AMR file.
        amr.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < 3; i++) {
            // 0x3c is 0 0111 1 00 in binary: frame type 7 in bits 6 to 3, and the quality bit set.
            amr.write(0x3c);
            // 31 bytes hold the mode's 244 bits (30.5 bytes, rounded up). All zero is still a
            // well-formed frame for the decoder.
            amr.write(new byte[31]);
        }
        File clip = new File(Constant.AUDIO_DIR + md5 + ".amr");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), amr.toByteArray());
        String wav = Constant.AUDIO_DIR + md5 + ".wav";
        // MediaInfo(60, 0) gives the WAV a 60 ms duration and no preparation delay, matching three
        // 20 ms frames.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav), new ShadowMediaPlayer.MediaInfo(60, 0));

        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2502L, 1, false);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // l is the clip's size on disk: 6 + 3 × 32 = 102 bytes.
        String body = "<msg><voice n=\"" + md5 + "\" t=\"amr\" md5=\"" + md5 + "\" fid=\"5150\" d=\"60\" l=\""
                + clip.length() + "\"/></msg>";
        // content-length is the body's UTF-8 byte count. The headers end with a blank CRLF line,
        // then the body follows.
        deliver("msg 1.3 N 90\r\nbasemsgid:970\r\nmsgid:1\r\ncontent-length:"
                + body.getBytes(StandardCharsets.UTF_8).length + "\r\ncontent-type:text\r\nfrom:2502"
                + "\r\nfrom_sub:0\r\nwaitack:120\r\nmethod:msg_notify\r\nnextsubid:0\r\ns_basemsgid:970"
                + "\r\ns_msgid:1\r\ns_msgid2:1\r\nsubid:0\r\ntime:" + System.currentTimeMillis()
                + "\r\nto:1001\r\ntype:1\r\n\r\n" + body);
        // the row the chat's list shows for the received voice message
        ChatListView list = (ChatListView) chat.getCurrentChatBack().getChatListView();
        // Scans the list's visible children and returns the first whose tag is a left-side audio
        // item, or null so the wait keeps going.
        ChatLeftAudioItem row = waitForAdvancing(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                Object tag = list.getChildAt(i).getTag();
                if (tag instanceof ChatLeftAudioItem) {
                    return (ChatLeftAudioItem) tag;
                }
            }
            return null;
        });
        assertNotNull("the chat shows the voice message in its voice row", row);
        row.getFooterView().performClick();
        // The decode and player start are posted to the main looper, so it is run before the
        // player is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        MediaPlayer player = AudioPlayer.getInstance().mediaPlayer;
        assertNotNull("the app's player is started", player);
        assertEquals("the decoded WAV is what plays", DataSource.toDataSource(wav), Shadows.shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, Shadows.shadowOf(player).getState());
        // 44 bytes of WAV header plus 3 frames × 320 bytes. Each 20 ms frame at AMR's 8 kHz is 160
        // samples of 2 bytes.
        assertEquals("the WAV holds the three 20 ms frames", 44 + 3 * 320, new File(wav).length());
    }
}
