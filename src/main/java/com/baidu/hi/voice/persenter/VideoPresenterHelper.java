/*
 * Gives one static hook for each VideoUi event: connect, join, start, recording start and stop,
 * leave, duration, disconnect, member update, refresh, mute, unmute and stop. None of them calls
 * into the listener, so no UI reacts through this class, whatever the arguments, including a null
 * listener or VideoBean.
 */
package com.baidu.hi.voice.persenter;

import app.meeting.state2.VideoBean;

/**
 * VideoPresenter.VideoUi 回调的默认空实现
 */
public final class VideoPresenterHelper {
    public static void notifyConnected(VideoPresenter.VideoUi listener) {
    }

    public static void notifyJoined(VideoPresenter.VideoUi listener) {
    }

    public static void notifyStarted(VideoPresenter.VideoUi listener) {
    }

    public static void notifyCallRecording(VideoPresenter.VideoUi listener) {
    }

    public static void notifyCallRecordStopped(VideoPresenter.VideoUi listener) {
    }

    public static void notifyLeft(VideoPresenter.VideoUi listener) {
    }

    public static void notifyDurationChanged(VideoPresenter.VideoUi listener, long duration) {
    }

    public static void notifyDisconnected(VideoPresenter.VideoUi listener) {
    }

    public static void notifyMemberUpdated(VideoPresenter.VideoUi listener, VideoBean videoBean) {
    }

    public static void notifyRefreshed(VideoPresenter.VideoUi listener) {
    }

    public static void notifyMuted(VideoPresenter.VideoUi listener) {
    }

    public static void notifyUnmuted(VideoPresenter.VideoUi listener) {
    }

    public static void notifyStopped(VideoPresenter.VideoUi listener) {
    }
}
