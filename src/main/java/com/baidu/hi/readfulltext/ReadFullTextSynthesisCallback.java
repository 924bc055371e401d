/*
 * Receives segmented local synthesis results for the whole text. The first segment, accepted while
 * LOADING or PLAYING, starts pipeline playback behind a completion interceptor; upgrades swap in
 * longer timelines while playing; onAllDone settles duration and highlight at the current position
 * and saves the sentences. On failure it falls back to online synthesis.
 */
package com.baidu.hi.readfulltext;

import androidx.annotation.NonNull;

import com.baidu.hi.audioplayer.model.AudioPlaybackState;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import newhome.AudioPlayerManager;
import newhome.BackgroundTaskExecutor;
import newhome.ReadFullTextSentence;

/** 本地 TTS 分段合成回调：首段播放、补段升级、全部完成，失败时回退在线合成。 */
public class ReadFullTextSynthesisCallback implements LocalTtsSynthesizer.Callback {

    private final ReadFullTextManager manager;
    /**
     * The flag is shared with the completion interceptor and set true once every segment is done.
     */
    private final AtomicBoolean done; private final String sentencesPath; private final String text;
    private final File cacheDir;

    public ReadFullTextSynthesisCallback(ReadFullTextManager m, AtomicBoolean d, String sp, String t, File dir) {
        this.manager = m; this.done = d; this.sentencesPath = sp; this.text = t; this.cacheDir = dir;
    }

    @Override public void onSynthesizedDuration(long s) { manager.synthesizedMs = s; }
    @Override public void onFirstSegment(@NonNull String s, @NonNull List<ReadFullTextSentence> r) {
        // LOADING is accepted because this callback is what moves the session into playback.
        if (manager.state != ReadFullTextManager.State.LOADING && manager.state != ReadFullTextManager.State.PLAYING) return;
        UIEvent.getInstance().post(2097288);
        AudioPlayerManager.getInstance().setCompletionInterceptor(r2 -> manager.shouldInterceptCompletion(done, r2));
        manager.startPipelinePlayback(s, r);
    }
    /**
     * Upgrades arriving while paused or stopped are skipped.
     */
    @Override public void onUpgrade(@NonNull String s, @NonNull List<ReadFullTextSentence> r) { if (manager.state == ReadFullTextManager.State.PLAYING) manager.upgradePlayback(s, r); }
    @Override public void onAllDone(@NonNull String p, @NonNull List<ReadFullTextSentence> s) {
        if (manager.state != ReadFullTextManager.State.PLAYING) return;
        done.set(true); manager.synthesizing = false;
        // The current position is kept, and the duration becomes the end of the complete timeline.
        long lp = AudioPlayerManager.getInstance().getCurrentPosition(); long td = manager.updateDuration(s);
        LogUtil.i("ReadFullTextManager", "onAllDone: sentences=" + s.size() + ", pos=" + lp + ", playerState=" + AudioPlayerManager.getInstance().getPlaybackState());
        manager.sentences = s; manager.highlightScheduler.stop();
        AudioPlayerManager.getInstance().setCompletionInterceptor(null); // 合成完成，不再拦截 completed
        AudioPlayerManager.getInstance().updateProgress(lp, td); AudioPlayerManager.getInstance().notifyProgress();
        // Playback is moved back to the kept position unless the user has paused.
        manager.scheduleHighlight(s, lp); if (AudioPlayerManager.getInstance().getPlaybackState() != AudioPlaybackState.PAUSED) AudioPlayerManager.getInstance().playAt(lp);
        BackgroundTaskExecutor.getInstance().execute(() -> manager.saveSentencesJson(s, sentencesPath));
    }
    @Override public void onError(@NonNull String e) {
        LogUtil.w("ReadFullTextManager", "local TTS failed: " + e + ", fallback to online");
        // Online output goes to the URL hash plus ".mp3" in the same cache directory, with the
        // same sentences path; its success is acted on only while the state is still LOADING.
        manager.startOnlineSynthesis(text, new File(cacheDir, manager.md5Url(manager.url) + ".mp3").getAbsolutePath(), sentencesPath);
    }
}
