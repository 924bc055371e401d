/*
 * Static hooks for call attach, update and detach events aimed at a member-refresh listener; each
 * body is empty, so calls change nothing.
 */
package com.baidu.hi.voice.persenter;

import com.baidu.hi.voice.entities.Call;

/**
 * 通话事件处理
 */
public final class CallEventHandlers {
    public static void onCallAttached(ConferenceListeners.MemberRefreshListener listener) {
    }

    public static void onCallUpdated(ConferenceListeners.MemberRefreshListener listener, Call call) {
    }

    public static void onCallDetached(ConferenceListeners.MemberRefreshListener listener) {
    }
}
