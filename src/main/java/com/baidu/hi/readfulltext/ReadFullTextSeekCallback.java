/*
 * Handles results of synthesizing the text that remains after a seek point. The synthesizer times
 * each slice from zero, so every result is shifted by baseMs onto the absolute timeline. The first
 * segment starts playing the slice behind a completion interceptor, upgrades swap in longer
 * timelines, and onAllDone settles duration, highlight and position and saves the sentences.
 * Result callbacks act only while the state is PLAYING.
 */
package com.baidu.hi.readfulltext;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.audioplayer.model.AudioPlaybackState;
import com.baidu.hi.utils.LogUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import newhome.AudioPlayerManager;
import newhome.BackgroundTaskExecutor;
import newhome.ReadFullTextSentence;

/** seek 重新合成回调：句子时间戳整体平移 baseMs 后接续播放，完成或失败时收尾。 */
public class ReadFullTextSeekCallback implements LocalTtsSynthesizer.Callback {

    private final ReadFullTextManager manager;
    private final long baseMs;
    /**
     * The flag is shared with the completion interceptor; setting it true on completion or failure
     * stops further interception.
     */
    private final AtomicBoolean done; private final String sentencesPath;

    public ReadFullTextSeekCallback(ReadFullTextManager m, long base, AtomicBoolean d, String sp) {
        this.manager = m; this.baseMs = base; this.done = d; this.sentencesPath = sp;
    }

    @Override public void onFirstSegment(@NonNull String s, @NonNull List<ReadFullTextSentence> r) {
        if (manager.state != ReadFullTextManager.State.PLAYING) return;
        List<ReadFullTextSentence> sh = manager.rebaseSentences(r, baseMs);
        // While more audio is still expected, the player may not report completion at the end of
        // the partial file.
        AudioPlayerManager.getInstance().setCompletionInterceptor(r2 -> manager.shouldInterceptCompletion(done, r2));
        manager.resumePlaybackAtOffset(s, sh, baseMs);
    }
    @Override public void onUpgrade(@NonNull String s, @NonNull List<ReadFullTextSentence> r) {
        if (manager.state != ReadFullTextManager.State.PLAYING) return;
        List<ReadFullTextSentence> sh = manager.rebaseSentences(r, baseMs);
        // The timeline grows while the player keeps its current position.
        manager.sentences = sh; manager.upgradePlayback(s, sh);
    }
    @Override public void onAllDone(@NonNull String s, @NonNull List<ReadFullTextSentence> r) {
        if (manager.state != ReadFullTextManager.State.PLAYING) return;
        done.set(true); manager.synthesizing = false;
        List<ReadFullTextSentence> sh = manager.rebaseSentences(r, baseMs);
        // The position to keep is the player's, or a recent later user seek; player 40000 with a
        // pending 45000 gives 45000.
        long lp = AudioPlayerManager.getInstance().getCurrentPosition(); long pending = manager.pendingSeekMs; long kp = manager.consumePendingSeek(lp); long td = manager.updateDuration(sh);
        LogUtil.i("ReadFullTextManager", "seek onAllDone: baseMs=" + baseMs + ", managerPos=" + lp + ", pendingUserSeekMs=" + pending + ", keepPos=" + kp);
        manager.sentences = sh; manager.highlightScheduler.stop();
        AudioPlayerManager.getInstance().setCompletionInterceptor(null); AudioPlayerManager.getInstance().updateProgress(kp, td); AudioPlayerManager.getInstance().notifyProgress();
        // Playback moves to the kept position unless the user has paused.
        manager.scheduleHighlight(sh, kp); if (AudioPlayerManager.getInstance().getPlaybackState() != AudioPlaybackState.PAUSED) AudioPlayerManager.getInstance().playAt(kp);
        // Saving runs in the background so the file write stays off the calling thread.
        BackgroundTaskExecutor.getInstance().execute(() -> manager.saveSentencesJson(sh, sentencesPath));
    }
    /**
     * Slice-relative duration; getSynthesizedEndMs adds baseMs to it.
     */
    @Override public void onSynthesizedDuration(long s) { manager.synthesizedMs = s; }
    @Override public void onError(@NonNull String e) {
        LogUtil.w("ReadFullTextManager", "seek re-synthesize failed: " + e);
        // Failure clears synthesis and pending-seek state and removes the interceptor; the session
        // ends in IDLE with a toast while text is kept.
        done.set(true); manager.synthesizing = false; manager.synthesizedMs = 0; manager.pendingSeekMs = -1; manager.pendingSeekTimeMs = 0;
        AudioPlayerManager.getInstance().setCompletionInterceptor(null); manager.highlightScheduler.stop(); manager.state = ReadFullTextManager.State.ERROR;
        manager.showToast(R.string.unsupported_read_full_text); manager.state = ReadFullTextManager.State.IDLE;
    }
}
