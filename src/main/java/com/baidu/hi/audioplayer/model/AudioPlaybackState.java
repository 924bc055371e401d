/*
 * Lists the six playback states that a player event can report.
 */
package com.baidu.hi.audioplayer.model;

/**
 * description: 所有支持播放的状态
 */
public enum  AudioPlaybackState {

    IDLE,
    LOADING,
    PLAYING,
    PAUSED,
    COMPLETED,
    ERROR
}
