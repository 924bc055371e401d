/*
 * Static hooks for member-state, mute and duration changes aimed at a VideoStateListener. None of
 * them touches the listener or the other arguments, so calls have no effect, even with null.
 */
package com.baidu.hi.voice.persenter;

import com.baidu.hi.voice.entities.ConferenceMember;

public final class MemberStateHelper {

    /**
     * 通知本端入会成员改变（默认不做处理）
     */
    public static void notifyMemberStateChanged(ConferenceListeners.VideoStateListener listener,
                                                ConferenceMember member,
                                                boolean isMain, boolean exist) {
    }

    /**
     * 静音状态更改（默认不做处理）
     */
    public static void notifyMuteChanged(ConferenceListeners.VideoStateListener listener,
                                         boolean mute) {
    }

    /**
     * 会议计时更改（默认不做处理）
     */
    public static void notifyDurationChanged(ConferenceListeners.VideoStateListener listener, long duration,
                                             boolean isTimeShortNeedShow) {
    }
}
