/*
 * Drives a Chat's voice input under Robolectric with a fake microphone that delivers bytes at
 * real-time speed. The first test taps the talk button to start and stop a recording of over a
 * second and checks the AMR file the presenter wrote. It then registers the expected WAV path with
 * the shadow media player, clicks play, and checks that AudioPlayer is playing that WAV and that
 * the WAV is a 44-byte header plus every byte read. The second test holds the button, slides to
 * the top of the screen and checks the cancel label. The @After hook clears the microphone source
 * so it never carries into another test.
 */
package com.baidu.hi.presenter;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.audio.AudioMsgPresenter;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.FileUtil2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

import app.player.AudioPlayer;

/**
 * Preview a recorded voice message before sending it: in the voice-and-text mode a tapped
 * recording ends in its edit state with a play button; the button plays the AMR clip the recorder
 * wrote, decoded to a WAV in the audio cache.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePreviewTest {

    @Test
    public void theRecordedClipPlaysBeforeItIsSent() throws Exception {
        SignedIn.as(1001L, "talker");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives external storage registered block counts, so code that queries its free space gets
        // numbers back.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        // the voice-and-text mode, as the mode list stores it
        PreferenceUtil.putInt(AudioViewDelegate.SEND_SETTING_KEY, 1);
        // the microphone, giving its samples as it hears them (8 kHz, 16 bits, as AMR records)
        AtomicLong heard = new AtomicLong();
        // Each read sleeps size/16 ms, the time a read of that many bytes takes at 16 bytes per ms
        // (8 kHz, 16 bits): a 3200-byte read takes 200 ms. heard totals every byte returned; an
        // interrupted read returns 0 and adds nothing.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                heard.addAndGet(size);
                return size;
            }
        });

        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2602L, 1, false);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Switches the input bar to voice; idling lets the change settle before the talk button is
        // looked up.
        chat.findViewById(R.id.chat_audiobutton).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View talk = chat.findViewById(R.id.chat_audio_send);
        // The first tap starts recording; the second, once recordTime reaches 1000 ms, stops it.
        tap(talk);
        AudioMsgPresenter presenter = chat.audioMsgPresenter;
        assertNotNull("the recording runs past a second",
                waitFor(() -> presenter.recordTime >= 1000L ? true : null));
        tap(talk);
        AudioViewDelegate delegate = chat.audioViewDelegate;
        assertNotNull("the recording ends with its play button",
                waitFor(() -> delegate.playToggle.getVisibility() == View.VISIBLE ? true : null));

        File clip = new File(presenter.getTempPath());
        // The clip must open with the six-byte AMR magic header.
        byte[] head = Arrays.copyOf(Files.readAllBytes(clip.toPath()), 6);
        assertEquals("the recorder wrote the AMR clip where the preview reads it", "#!AMR\n",
                new String(head, StandardCharsets.US_ASCII));
        // The WAV path the preview decodes into is built from the clip's partial MD5. Media info
        // is registered for it because the shadow player needs that for a source it is to play.
        String wav = Constant.AUDIO_CACHE_DIR + FileUtil2.getPartialMd5(clip.getPath()) + ".wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav), new ShadowMediaPlayer.MediaInfo(60, 0));

        delegate.playToggle.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        MediaPlayer player = AudioPlayer.getInstance().mediaPlayer;
        assertNotNull("the app's player is started", player);
        assertEquals("the clip's WAV is what plays", DataSource.toDataSource(wav), Shadows.shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, Shadows.shadowOf(player).getState());
        // A WAV is a 44-byte header plus the PCM data. With 19,200 bytes heard (1.2 s), the file
        // must be 19,244 bytes, so any dropped sample shows as a shorter file.
        assertEquals("the WAV holds all the microphone heard", 44 + heard.get(), new File(wav).length());
    }

    @Test
    public void slidingUpWhileHoldingToTalkSaysReleaseCancels() throws Exception {
        SignedIn.as(1001L, "talker");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        PreferenceUtil.putInt(AudioViewDelegate.SEND_SETTING_KEY, 1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2603L, 1, false);
        Chat chat = Robolectric.buildActivity(Chat.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.chat_audiobutton).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View talk = chat.findViewById(R.id.chat_audio_send);

        // the finger is held on the button, then slides up to the top of the screen
        int[] at = new int[2];
        talk.getLocationOnScreen(at);
        // Down at the button's centre; idleFor(500 ms) advances the main looper's clock as a held
        // finger would.
        float x = at[0] + talk.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, at[1] + talk.getHeight() / 2f, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull("the held button records", waitFor(() -> chat.audioMsgPresenter.isRecording() ? true : null));
        // Moves to y = 0, far above the button, with the finger still down.
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 0f, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("letting go now drops the recording", chat.getString(R.string.audio_up_cancel),
                chat.audioViewDelegate.sendButton.getText().toString());
        // Releasing ends the touch sequence begun by the down event.
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 0f, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void microphoneOff() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * Sends down and up at the view's centre with the same timestamp, then runs pending
     * main-looper work so the tap's effects apply before returning.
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
