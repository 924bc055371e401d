// Stand-in for com.baidu.speechsynthesizer.player.AudioPlayer (online speech synthesis): plays the
// engine's 16 kHz mono PCM through AudioTrack. Without a synthesis server no audio arrives, so
// playing reports ERROR_NO_AUDIO.
package com.baidu.speechsynthesizer.player;

import android.content.Context;

import com.baidu.speechsynthesizer.engine.SynthesizeEngine;
import com.baidu.speechsynthesizer.param.RequestParams;

public class AudioPlayer extends Player {
    public static final int ERROR_NO_AUDIO = -2;

    private final SynthesizeEngine engine;
    private final PlayerListener listener;
    private int streamType = 3;
    private boolean playing;

    public AudioPlayer(Context context, SynthesizeEngine engine, RequestParams params, PlayerListener listener) {
        this.engine = engine;
        this.listener = listener;
    }

    @Override
    public void play() {
        playing = true;
        if (listener != null) {
            listener.onStart(this);
            listener.onPlayerError(this, ERROR_NO_AUDIO);
        }
        playing = false;
    }

    @Override
    public void pause() {
        if (playing && listener != null) {
            listener.onPause(this);
        }
    }

    @Override
    public void stop() {
        playing = false;
        engine.cancel();
    }

    @Override
    public void setStreamType(int type) {
        streamType = type;
    }
}
