package com.baidu.hi.audioplayer;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.hi.BoundServices;
import com.baidu.hi.HiApplication;
import com.baidu.hi.audioplayer.service.AudioPlayerService;
import com.baidu.hi.audioplayer.ui.AudioPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import jsbridge.JssdkBridge;
import jscallback.JssdkCallback;
import newhome.ActivityTracker;
import newhome.AudioPlayerManager;

/**
 * The audio player: a page hands its playlist to the app (BdHiJs.service.audioPlayer.play through
 * the JS bridge); the player service plays the chosen track and the full-screen player shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    private static final String TRACK = "http://localhost:9/podcast/episode-12.mp3";

    @Test
    public void pagePlaylistPlaysInTheFullScreenPlayer() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRACK), new ShadowMediaPlayer.MediaInfo(180_000, 0));
        AudioPlayerService service = BoundServices.bind(AudioPlayerService.class);
        // the page's screen, on top
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTracker.add(page);

        List<String> answers = new ArrayList<>();
        assertTrue(new JssdkBridge(HiApplication.context, 3).invoke("BdHiJs.service.audioPlayer.play",
                "{\"playlist\":[{\"audioType\":\"video\",\"audioUrl\":\"http://localhost:9/v.mp4\",\"title\":\"skipped\"},"
                        + "{\"audioType\":\"audio\",\"audioUrl\":\"" + TRACK + "\",\"title\":\"Episode 12\"}],"
                        + "\"startIndex\":0,\"initialMode\":\"fullScreen\"}", new JssdkCallback() {
                    @Override
                    public void onSuccess(Object... args) {
                        answers.add("success");
                    }

                    @Override
                    public void onFail(Object... args) {
                        answers.add("fail:" + args[0]);
                    }
                }));
        assertNotNull(waitFor(() -> answers.isEmpty() ? null : answers.get(0)));
        assertEquals("success", answers.get(0));

        assertEquals("only audio items are played", "Episode 12", AudioPlayerManager.getInstance().getCurrentItem().getTitle());
        assertEquals(TRACK, waitFor(() -> service.videoView.getCurrentPlayingUrl()));

        Intent player = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull("the full-screen player opens", player);
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        AudioPlayerActivity screen = Robolectric.buildActivity(AudioPlayerActivity.class, player).setup().get();
        assertEquals("Episode 12", ((TextView) screen.findViewById(com.baidu.hi.R.id.tv_audio_title)).getText().toString());
    }
}
