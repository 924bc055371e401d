/*
 * Connects TTS engine callbacks to the read-full-text manager. Progress goes straight to
 * onSpeechProgress on the engine's thread, while error, finish and start are posted to the
 * manager's main handler, where they read and change its fields. An "interrupted" error during a
 * pending restart is absorbed; other interruptions and failures leave playback paused in error
 * mode, so the next resume speaks again from the saved position.
 */
package com.baidu.hi.readfulltext;

import com.baidu.hi.R;
import com.baidu.hi.audioplayer.model.AudioPlaybackState;
import com.baidu.hi.utils.LogUtil;

import newhome.AudioPlayerManager;
import com.baidu.hi.tts.TtsListener;

/**
 * TTS 播放回调：进度直接交给 Manager，其余回调切到主线程处理。
 */
public class ReadFullTextPlaybackListener implements TtsListener {

    private final ReadFullTextManager manager;

    public ReadFullTextPlaybackListener(ReadFullTextManager manager) {
        this.manager = manager;
    }

    @Override
    public void onProgress(int charPos, String uttId) {
        // Not posted: onSpeechProgress filters by utterance id itself and posts its own UI work.
        manager.onSpeechProgress(charPos, uttId);
    }

    @Override
    public void error(String descInfo) {
        manager.mainHandler.post(() -> {
            if ("interrupted".equals(descInfo)) {
                // 由主动重启引起的 interrupted：跳过，不进入 PAUSED
                if (manager.pendingGeneration >= 0 && manager.pendingGeneration <= manager.generationCounter) {
                    LogUtil.i("ReadFullTextManager", "[新方案] TTS interrupted by restart, skip PAUSED, generation=" + manager.pendingGeneration);
                    // Clearing the generation means only one interrupted callback is absorbed per
                    // restart.
                    manager.pendingGeneration = -1;
                    return;
                }
                LogUtil.i("ReadFullTextManager", "[新方案] TTS interrupted, entering PAUSED at charOffset=" + manager.charPosition);
                // Only PLAYING moves to an error pause; the engine is not cancelled here, but
                // errorPaused makes the next resume restart from the snapshot and pending
                // debounced restarts are dropped.
                if (manager.state == ReadFullTextManager.State.PLAYING) {
                    manager.state = ReadFullTextManager.State.PAUSED;
                    manager.pausedCharOffset = manager.charPosition;
                    manager.errorPaused = true;
                    manager.seekTarget = -1;
                    manager.mainHandler.removeCallbacks(manager.seekRunnable);
                    manager.mainHandler.removeCallbacks(manager.speedRunnable);
                    AudioPlayerManager.getInstance().setPlaybackState(AudioPlaybackState.PAUSED);
                    AudioPlayerManager.getInstance().notifyStateChanged();
                }
                return;
            }
            LogUtil.e("ReadFullTextManager", "[新方案] TTS error: " + descInfo);
            // Any other error cancels the engine through the error pause and shows a playback
            // error toast.
            manager.pausePlaybackOnError();
            manager.showToast(R.string.read_full_text_playback_error);
        });
    }

    @Override
    public void onFinish(boolean error) {
        manager.mainHandler.post(() -> {
            if (error) {
                LogUtil.e("ReadFullTextManager", "[新方案] TTS finish with failure");
                manager.pausePlaybackOnError();
                manager.showToast(R.string.read_full_text_playback_error);
            } else {
                LogUtil.i("ReadFullTextManager", "[新方案] TTS finish");
                // A clean finish completes the session only while PLAYING; one arriving while
                // paused or stopped is ignored.
                if (manager.state == ReadFullTextManager.State.PLAYING) {
                    manager.completePlayback();
                }
            }
        });
    }

    @Override
    public void start() {
        manager.mainHandler.post(() -> {
            LogUtil.i("ReadFullTextManager", "[新方案] TTS start: state=" + manager.state + " currentUtteranceId=" + manager.utteranceId);
            // A late start callback must not undo a pause or a stop made in the meantime.
            if (manager.state == ReadFullTextManager.State.PAUSED || manager.state == ReadFullTextManager.State.IDLE) {
                LogUtil.i("ReadFullTextManager", "[新方案] TTS start ignored: state is " + manager.state);
                return;
            }
            // Any other state, such as LOADING, becomes PLAYING.
            manager.state = ReadFullTextManager.State.PLAYING;
        });
    }
}
