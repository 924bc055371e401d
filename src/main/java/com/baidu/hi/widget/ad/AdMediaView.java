/*
 * Plays the video ad on a SurfaceView, using one MediaPlayer on the music stream, and handles
 * audio focus for it. The constructor binds the player to the surface once the surface exists, and
 * drops focus when playback completes. play prepares synchronously and then starts. mute changes
 * the volume and takes or drops focus. stop and release drop focus and swallow player errors;
 * after release the player can no longer be used.
 */
package com.baidu.hi.widget.ad;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class AdMediaView extends SurfaceView implements AudioManager.OnAudioFocusChangeListener {
    public final AudioManager audioManager;
    public final MediaPlayer mediaPlayer;

    public void setAudioFocus(boolean isFocuse, AudioManager.OnAudioFocusChangeListener afListener) {
        if (isFocuse) {
            // Transient focus asks other apps to pause only for the length of the ad.
            audioManager.requestAudioFocus(afListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            audioManager.abandonAudioFocus(afListener);
        }
    }

    public AdMediaView(Context context) {
        this(context, null);
    }

    public AdMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        getHolder().addCallback(new SurfaceHolder.Callback2() {
            @Override
            public void surfaceRedrawNeeded(SurfaceHolder holder) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Frames are drawn only once the player has this surface, which does not exist
                // until the view is attached.
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);
    }

    private void onPlaybackCompleted(MediaPlayer mp) {
        setAudioFocus(false, this);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mediaPlayer.setOnErrorListener(listener);
    }

    public void release() {
        setAudioFocus(false, this);
        // stop throws IllegalStateException when the player was never prepared; any such error is
        // ignored here.
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception e) {
            // Ignore error
        }
    }

    /**
     * Stops playback and gives up audio focus; the player is kept, release() frees it.
     */
    public void stop() {
        setAudioFocus(false, this);
        try {
            mediaPlayer.stop();
        } catch (Exception e) {
            // Ignore error
        }
    }

    public void mute(boolean isMuted) {
        setAudioFocus(!isMuted, this);
        // MediaPlayer volume runs from 0 to 1, so unmuting sets full scale.
        int volume = isMuted ? 0 : 1;
        try {
            mediaPlayer.setVolume(volume, volume);
        } catch (Exception e) {
            // Ignore error
        }
    }

    public void play(String path, boolean isMuted) throws IOException {
        mediaPlayer.setDataSource(path);
        // prepare blocks the calling thread until the file is ready and throws IOException for a
        // bad source, which reaches the caller.
        mediaPlayer.prepare();
        if (isMuted) {
            mediaPlayer.setVolume(0, 0);
        }
        mediaPlayer.start();
    }

    @Override
    public void onAudioFocusChange(int i) {

    }
}
