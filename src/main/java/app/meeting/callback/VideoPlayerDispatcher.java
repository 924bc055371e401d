/*
 * Static notify methods for VideoPlayerListener events, all with empty bodies. Loading state,
 * media info and player state are never passed to the listener.
 */
package app.meeting.callback;

import android.os.Message;

import com.baidu.videorender.widget.BDCloudVideoView;

/**
 * ConferenceCallbacks.VideoPlayerListener 各回调的默认空实现，不做任何处理
 */
public final class VideoPlayerDispatcher {

    // ========== 视频播放状态管理回调 ==========

    public static void notifyLoadingState(ConferenceCallbacks.VideoPlayerListener listener, boolean isLoading) {
    }

    // ========== 媒体信息管理回调 ==========

    public static void notifyMediaInfo(ConferenceCallbacks.VideoPlayerListener listener, Message msg) {
    }

    /**
     * Same arguments as onPlayerStateChanged, but it does nothing.
     */
    public static void notifyPlayerState(ConferenceCallbacks.VideoPlayerListener listener, BDCloudVideoView.PlayerState state) {
    }
}
