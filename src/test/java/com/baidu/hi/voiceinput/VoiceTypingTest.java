/*
 * Drives voice typing end to end under Robolectric: each test signs a user in, primes the speech
 * stub EventManagerAsr with the phrase it will report, then works the real chat and edit screens
 * by clicks and synthetic touches. The first test goes from the chat's audio panel in text mode,
 * through a tap-to-start and tap-to-stop recording, the edit screen and its send button, to the
 * outgoing msg_request packet and the stored message. The second dictates into the edit screen
 * with the caret at index 0. The tap helper and the @After reset are shared by both.
 */
package com.baidu.hi.voiceinput;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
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
import android.widget.EditText;

import com.baidu.hi.Await;
import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.chat.viewstub.VoiceInputStub;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.presenter.AudioViewDelegate;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.speech.asr.EventManagerAsr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

import app.command.ProtocolRequest;
import app.db.MessageDBUtil;

/**
 * Voice typing into a chat: in the voice panel's text mode a tapped recording is recognised as it
 * is spoken; the recognised text opens in the edit screen, is changed there and sent, and reaches
 * the chat as a text message.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTypingTest {

    /**
     * Runs after every test, pass or fail, so a phrase primed by one test is never recognised in
     * the next.
     */
    @After
    public void hearNothing() {
        EventManagerAsr.hear(null);
    }

    @Test
    public void recognisedTextIsEditedAndSentIntoTheChat() throws Exception {
        SignedIn.as(1001L, "talker");
        Await.framesOnClock();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets up a connected Wi-Fi network, the microphone permission and mounted external
        // storage with 50,000 of 100,000 blocks free and available, the environment the recording
        // path runs in.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        // the text mode, as the mode list stores it
        PreferenceUtil.putInt(AudioViewDelegate.SEND_SETTING_KEY, 3);
        // Primes the recogniser stub with the phrase the recording should yield; later assertions
        // compare against this exact string.
        EventManagerAsr.hear("明天中午见");

        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2702L, 1, false);
        // startChatBasic only records an activity start on the shadow application, so the test
        // takes that intent and brings up the Chat activity with it itself.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        // Drains what the chat posted while starting, so its views exist before the audio button
        // is clicked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.chat_audiobutton).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View talk = chat.findViewById(R.id.chat_audio_send);
        // The first tap on the send area starts the recording.
        tap(talk);
        assertNotNull("the recording runs past a second",
                waitForAdvancing(() -> chat.audioMsgPresenter.recordTime >= 1000L ? true : null));
        // The second tap stops the recording, after which recognition of the primed phrase fills
        // the panel's input text.
        tap(talk);
        AudioViewDelegate panel = chat.audioViewDelegate;
        assertNotNull("the panel shows the recognised text",
                waitForAdvancing(() -> !chat.audioMsgPresenter.isRecording()
                        && "明天中午见".equals(panel.inputText.getText().toString()) ? true : null));

        panel.inputText.performClick();
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        // Activities started for a result are taken in order and those with a request code other
        // than 14 are skipped; edit ends up null if none has it.
        while (edit != null && edit.requestCode != 14) {
            edit = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        }
        assertNotNull("the text opens in the edit screen", edit);
        assertEquals(VoiceInputEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        VoiceInputEditActivity editor = Robolectric.buildActivity(VoiceInputEditActivity.class, edit.intent).setup().get();
        EditText text = editor.findViewById(R.id.voice_input_result);
        assertEquals("明天中午见", text.getText().toString());
        // Appending one character makes the sent text differ from the recognised one, so the later
        // checks show the edited text was sent.
        text.append("吧");
        editor.findViewById(R.id.send_msg).performClick();
        assertTrue("sending closes the edit screen", editor.isFinishing());
        // Robolectric does not route results between activities, so the editor's result code and
        // intent are handed to the chat by hand as the answer to its request.
        Shadows.shadowOf(chat).receiveResult(edit.intent, Shadows.shadowOf(editor).getResultCode(),
                Shadows.shadowOf(editor).getResultIntent());

        // Polls the pending outgoing packets for a msg_request whose to header is the chat partner
        // 2702.
        ProtocolRequest sent = waitForAdvancing(() -> pending(c -> "msg_request".equals(c.method)
                && "2702".equals(c.getHeaders().get("to"))));
        assertNotNull("the text is handed to the network", sent);
        assertTrue(sent.serialize().contains("明天中午见吧"));
        List<MessageChat> stored = MessageDBUtil.getInstance().getLatestMessageList(2702L, 1);
        // Exactly one stored message is expected for the chat with 2702, and its body must carry
        // the edited text.
        assertEquals(1, stored.size());
        assertTrue("the chat holds it as text: " + stored.get(0).getMsgBody(),
                stored.get(0).getMsgBody().contains("明天中午见吧"));
    }

    @Test
    public void dictationWithTheCaretAtTheStartGoesBeforeTheText() throws Exception {
        SignedIn.as(1001L, "talker");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EventManagerAsr.hear("明天");
        // Opens the edit screen directly, with existing text in the VOICE_RESULT_INTENT extra,
        // without going through the chat.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VoiceInputEditActivity.class)
                .putExtra(VoiceInputEditActivity.VOICE_RESULT_INTENT, "中午见");
        VoiceInputEditActivity editor = Robolectric.buildActivity(VoiceInputEditActivity.class, open).setup().get();
        EditText text = editor.findViewById(R.id.voice_input_result);
        // With the caret at index 0 the dictated phrase must be inserted before the existing text,
        // giving the dictated phrase followed by it.
        text.setSelection(0);

        editor.findViewById(R.id.voice_input_continue).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View mic = editor.findViewById(R.id.voice_input_image);
        long now = SystemClock.uptimeMillis();
        // Presses the mic and drains the looper so recording starts before release; the up event
        // comes 1,500 ms of event time after the down, sharing its downTime.
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_UP, 1, 1, 0));
        VoiceInputStub panel = (VoiceInputStub) editor.voiceInputStubCallBack;
        // Polls the panel's status until EXIT, marking the dictation finished before the text is
        // checked.
        assertNotNull("the dictation ends", waitFor(() -> panel.status == VoiceStatus.EXIT ? true : null));
        assertEquals("明天中午见", text.getText().toString());
    }

    /**
     * Taps at the view's centre in screen coordinates: a view at (10, 20) sized 100×40 gets both
     * events at (60, 40). Down and up carry the same time, so it is a quick tap; idling the looper
     * afterwards runs what the click posted.
     */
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
