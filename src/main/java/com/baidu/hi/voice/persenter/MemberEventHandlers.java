/*
 * Static hooks for member add, update and remove events with a session listener; every body is
 * empty, so calling them changes nothing.
 */
package com.baidu.hi.voice.persenter;

import app.meeting.state2.KuShareEntity;

/**
 * 成员事件处理
 */
public final class MemberEventHandlers {
    public static void onMemberAdded(ConferenceListeners.CallSessionListener listener, long memberId, KuShareEntity share) {
    }

    public static void onMemberUpdated(ConferenceListeners.CallSessionListener listener, long memberId, KuShareEntity share) {
    }

    public static void onMemberRemoved(ConferenceListeners.CallSessionListener listener, long memberId) {
    }

}
