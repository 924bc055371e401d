/*
 * Static notify methods each take a ConferenceEventListener plus one event's arguments, but every
 * body is empty. None calls the listener, reads its arguments or checks for null, so each call
 * returns at once with no effect. Audience, live, role, member, network and message events passed
 * through here reach no listener.
 */
package app.meeting.callback;

import com.baidu.hi.voice.entities.ConferenceMember;

import live.model.LiveRoom;

/**
 * ConferenceCallbacks.ConferenceEventListener 各回调的默认空实现，不做任何处理
 */
public final class ConferenceDispatcher {

    // ========== 观众管理回调 ==========

    public static void notifyAudienceCount(ConferenceCallbacks.ConferenceEventListener listener, int count) {
    }

    /**
     * Matches the no-argument onAudienceNoPermission but forwards nothing.
     */
    public static void notifyAudienceNoPermission(ConferenceCallbacks.ConferenceEventListener listener) {
    }

    public static void notifyChatMuteChanged(ConferenceCallbacks.ConferenceEventListener listener, boolean isMute) {
    }

    // ========== 直播管理回调 ==========

    public static void notifyLiveStarted(ConferenceCallbacks.ConferenceEventListener listener, LiveRoom room) {
    }

    /**
     * Same argument as onInteractEnableChanged. The flag is dropped.
     */
    public static void notifyInteractEnableChanged(ConferenceCallbacks.ConferenceEventListener listener, boolean enabled) {
    }

    /**
     * Argument list matches onLiveCreateSuccess(LiveRoom), but the room is not passed on.
     */
    public static void notifyLiveCreated(ConferenceCallbacks.ConferenceEventListener listener, LiveRoom room) {
    }

    // ========== 权限管理回调 ==========

    public static void notifyPermissionChanged(ConferenceCallbacks.ConferenceEventListener listener, int role) {
    }

    /**
     * A null listener or room is harmless here since neither is touched.
     */
    public static void notifyLiveStateChanged(ConferenceCallbacks.ConferenceEventListener listener, LiveRoom room) {
    }

    // ========== 成员管理回调 ==========

    public static void notifyMemberCountChanged(ConferenceCallbacks.ConferenceEventListener listener, int onlineCount, int totalCount) {
    }

    /**
     * Member events are dropped here, so joins, leaves and updates do not reach the listener
     * through these methods.
     */
    public static void notifyMemberJoined(ConferenceCallbacks.ConferenceEventListener listener, ConferenceMember member) {
    }

    public static void notifyMemberLeft(ConferenceCallbacks.ConferenceEventListener listener, ConferenceMember member) {
    }

    public static void notifyMemberUpdated(ConferenceCallbacks.ConferenceEventListener listener, ConferenceMember member) {
    }

    // ========== 网络状态回调 ==========

    public static void notifyNetworkStatusChanged(ConferenceCallbacks.ConferenceEventListener listener, int networkStatus) {
    }

    /**
     * Takes the same int as onNetworkTypeChanged and ignores it.
     */
    public static void notifyNetworkTypeChanged(ConferenceCallbacks.ConferenceEventListener listener, int networkType) {
    }

    // ========== 消息与直播结果回调 ==========

    public static void notifyNewMessage(ConferenceCallbacks.ConferenceEventListener listener, LiveRoom room) {
    }

    /**
     * Argument list matches onStartLiveFailed(LiveRoom), but nothing reaches the listener.
     */
    public static void notifyLiveFailed(ConferenceCallbacks.ConferenceEventListener listener, LiveRoom room) {
    }

    /**
     * Matches the no-argument onWatchInfoRefresh and does nothing.
     */
    public static void notifyWatchInfoRefresh(ConferenceCallbacks.ConferenceEventListener listener) {
    }
}
