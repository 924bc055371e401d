package com.baidu.hi.logic;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.baidu.hi.HiApplication;
import com.baidu.hi.utils.LogUtil;

/**
 * Plays short in-app sounds (such as opening a lucky-money envelope), one at a time.
 */
public class SoundManager {

    public static final String TAG = "SoundManager";
    public static volatile SoundManager instance;
    public MediaPlayer player;

    public static SoundManager getInstance() {
        if (instance == null) {
            synchronized (SoundManager.class) {
                if (instance == null) {
                    instance = new SoundManager();
                }
            }
        }
        return instance;
    }

    /**
     * Plays uri, replacing any sound still playing; silent unless the ringer mode is normal.
     */
    public synchronized void play(final Uri uri, final boolean looping) {
        final AudioManager audioManager = (AudioManager) HiApplication.context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null || audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        try {
            if (player == null) {
                player = new MediaPlayer();
            } else {
                player.reset();
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(HiApplication.context, uri);
            player.prepare();
            player.setLooping(looping);
            player.setOnCompletionListener(mp -> {
                if (!mp.isLooping()) {
                    release();
                }
            });
            player.start();
        } catch (Exception e) {
            LogUtil.e(TAG, "play " + uri, e);
            release();
        }
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
