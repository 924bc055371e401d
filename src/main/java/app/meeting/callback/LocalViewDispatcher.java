/*
 * Static notify methods take a LocalViewListener plus one event's arguments. Every body is empty,
 * so none reaches the listener and each call has no effect.
 */
package app.meeting.callback;

import com.baidu.hi.voice.entities.ConferenceMember;

/**
 * ConferenceCallbacks.LocalViewListener 各回调的默认空实现，不做任何处理
 */
public final class LocalViewDispatcher {

    // ========== UI状态管理回调 ==========

    public static void notifyLocalViewSizeChanged(ConferenceCallbacks.LocalViewListener listener, int width, int height) {
    }

    // ========== 媒体状态管理回调 ==========

    public static void notifyMemberVideoChanged(ConferenceCallbacks.LocalViewListener listener, ConferenceMember member) {
    }

    /**
     * Same arguments as onMemberAudioChanged, but the member is not forwarded.
     */
    public static void notifyMemberAudioChanged(ConferenceCallbacks.LocalViewListener listener, ConferenceMember member) {
    }

    /**
     * The prepare flag is ignored, so camera readiness is not reported through this method.
     */
    public static void notifyPrepareCameraStateChanged(ConferenceCallbacks.LocalViewListener listener, boolean prepare) {
    }
}
