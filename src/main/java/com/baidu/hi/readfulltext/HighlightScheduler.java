/*
 * Follows playback to move the sentence highlight. Each tick reads the player position, finds the
 * first sentence whose end lies after it, reports any change of index, and reposts itself to fire
 * at that sentence's end. Once the position reaches the last sentence's end, it stops and calls
 * onFinished. All ticks run on the main looper's handler, and start cancels any earlier run first.
 */
package com.baidu.hi.readfulltext;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import newhome.AudioPlayerManager;
import newhome.ReadFullTextSentence;

/**
 * 朗读时按播放位置推进高亮句子：每次到点检查播放器位置，进入新句子时回调，播完最后一句时结束
 */
public class HighlightScheduler {

    /**
     * Floor on the repost delay, so a sentence end at or before the position does not make the
     * handler spin.
     */
    public static final long MIN_DELAY_MS = 50L;

    public interface Listener {
        void onSentenceChanged(int index, String content);

        void onFinished();
    }

    public final Handler handler = new Handler(Looper.getMainLooper());

    public List<ReadFullTextSentence> sentences;

    public Listener listener;

    /**
     * -1 makes the first schedule always report a sentence.
     */
    public int currentIndex = -1;

    public final Runnable tick = this::update;

    /**
     * 从startMs开始跟随播放位置；先前的调度被替换
     */
    public void start(List<ReadFullTextSentence> list, Listener listener, long startMs) {
        stop();
        if (list == null || list.isEmpty() || listener == null) {
            return;
        }
        this.sentences = list;
        this.listener = listener;
        this.currentIndex = -1;
        schedule(indexAt(startMs), startMs);
    }

    public void stop() {
        handler.removeCallbacks(tick);
        sentences = null;
        listener = null;
        currentIndex = -1;
    }

    /**
     * Needs sentences set. Example: with ends 1000 and 2500, position 1200 gives 1, and 2500 gives
     * 2, which is past the end and means finished.
     */
    public final int indexAt(long positionMs) {
        for (int i = 0; i < sentences.size(); i++) {
            if (positionMs < sentences.get(i).endTime) {
                return i;
            }
        }
        return sentences.size();
    }

    public final void update() {
        if (sentences == null || listener == null) {
            return;
        }
        long position = AudioPlayerManager.getInstance().getCurrentPosition();
        schedule(indexAt(position), position);
    }

    public final void schedule(int index, long positionMs) {
        if (index >= sentences.size()) {
            // The listener is kept here because stop clears the field before onFinished runs.
            Listener finished = listener;
            stop();
            finished.onFinished();
            return;
        }
        if (index != currentIndex) {
            currentIndex = index;
            listener.onSentenceChanged(index, sentences.get(index).text);
        }
        // Example: end 2500 at position 1200 waits 1300 ms; at position 2490 it waits the 50 ms
        // floor.
        long delay = Math.max(MIN_DELAY_MS, sentences.get(index).endTime - positionMs);
        handler.postDelayed(tick, delay);
    }
}
