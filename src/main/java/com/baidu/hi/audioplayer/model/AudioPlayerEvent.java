/*
 * Carries an immutable snapshot of the player as a BaseEvent: its state, the current item,
 * position, total duration and playback speed. Every field is final and set once in the
 * constructor, so a subscriber sees the values as they were when the event was built, not live
 * player state.
 */
package com.baidu.hi.audioplayer.model;

import newhome.BaseEvent;

/**
 * description 播放状态变化事件
 */
public class AudioPlayerEvent extends BaseEvent {

    private final AudioItem audioItem;

    private final long currentPositionMs; //当前播放位置

    private final long durationMs; //总时长

    private final float speed;

    private final AudioPlaybackState state;

    public AudioPlayerEvent(AudioPlaybackState state, AudioItem audioItem,
                            long currentPositionMs, long durationMs, float speed) {
        this.state = state;
        this.audioItem = audioItem;
        this.currentPositionMs = currentPositionMs;
        this.durationMs = durationMs;
        this.speed = speed;
    }

    public AudioItem getAudioItem() {
        return audioItem;
    }

    public long getCurrentPositionMs() {
        return currentPositionMs;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public float getSpeed() {
        return speed;
    }

    public AudioPlaybackState getState() {
        return state;
    }
}
