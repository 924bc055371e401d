package com.baidu.hi.audio;

import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.Await;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.ChatLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.attachment3.AttachmentsClientManager;
import app.attachment4.AttachmentsResponse;
import app.attachment4.AttachmentsUploadStatusQueryResponse;
import app.db.MessageDBUtil;
import attachment.AttachmentSlice;
import attachment.AudioUploadSession;

/**
 * Record and send a voice message: in the chat's voice mode the talk button is tapped, the
 * microphone records for over a second, the button is tapped again; the voice message is stored
 * with the recorded clip and its length, and the clip's audio is queued in slices for upload. A
 * recording that goes on past the longest clip records its next segment beside the one being sent.
 * A slice that the server's upload status still lacks is queued to be sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class SendVoiceMessageTest {

    @Test
    public void tappedRecordingIsStoredAsAVoiceMessageAndQueuedForUpload() throws Exception {
        SignedIn.as(1001L, "talker");
        Await.framesOnClock();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);

        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2602L, 1, false);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.chat_audiobutton).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View talk = chat.findViewById(R.id.chat_audio_send);
        assertNotNull("voice mode shows the talk button", talk);

        tap(talk);
        AudioMsgPresenter presenter = chat.audioMsgPresenter;
        assertNotNull("the recording runs past a second",
                waitForAdvancing(() -> presenter.recordTime >= 1000L ? true : null));
        tap(talk);

        MessageChat stored = waitForAdvancing(() -> {
            List<MessageChat> list = MessageDBUtil.getInstance().getLatestMessageList(2602L, 1);
            return list.isEmpty() ? null : list.get(0);
        });
        assertNotNull("the voice message is stored", stored);
        AudioObject clip = ChatLogic.getInstance().toChatInformation(stored, false, false).getAudioObject();
        assertNotNull("the stored message is a voice message: " + stored.getMsgBody(), clip);
        assertTrue("it carries the recording's length", clip.d >= 1000L);
        File recorded = new File(clip.localPath);
        assertTrue("it names the recorded clip", recorded.length() > 0);

        AudioUploadSession upload = waitForAdvancing(() -> {
            for (AudioUploadSession s : AttachmentsClientManager.getInstance("audio").attachmentCache.values()) {
                if (recorded.getPath().equals(s.filePath) && s.slices.stream().anyMatch(x -> x.end)) {
                    return s;
                }
            }
            return null;
        });
        assertNotNull("the clip is queued for upload", upload);
        assertEquals(2602L, upload.toId);
        long queued = 0;
        for (AttachmentSlice slice : upload.slices) {
            queued += slice.count;
        }
        assertEquals("every recorded byte is queued", recorded.length(), queued);
    }

    @Test
    public void aContinuingSegmentIsNotRecordedOverTheClipBeingSent() {
        RecordManager recorder = RecordManager.getInstance();
        String first = recorder.createTempFilePath(0, 1000L);
        // the first segment reached the longest a clip runs and stops to go on in a new one
        recorder.stopRecording(true);
        assertNotEquals(first, recorder.createTempFilePath(0, 301000L));
    }

    @Test
    public void aSliceTheServerStillLacksIsQueuedAgain() {
        AttachmentsClientManager uploads = AttachmentsClientManager.getInstance("audio");
        AudioUploadSession clip = new AudioUploadSession();
        clip.type = "audio";
        clip.toId = 2602L;
        clip.localMd5 = "9E107D9D372BB6826BD81D3542A419D6";
        for (int seg = 0; seg < 2; seg++) {
            AttachmentSlice slice = new AttachmentSlice();
            slice.seg = (short) seg;
            clip.slices.add(slice);
        }
        uploads.addRecord(clip);

        // the server's upload status names the clip by its md5 in lower case and holds slice 1 only
        AttachmentsUploadStatusQueryResponse status = new AttachmentsUploadStatusQueryResponse(new AttachmentsResponse());
        status.serverType = 44;
        status.status = 1;
        status.md5 = clip.localMd5.toLowerCase(Locale.ROOT);
        status.entries.add(new short[]{1, 1});
        uploads.onTunnelMessage(status, "audio", 0);

        assertEquals("slice 0 is sent again", List.of(0), new ArrayList<>(clip.pendingQueue));
    }

    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
