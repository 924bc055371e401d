/*
 * Static view attach and detach hooks for a network-status listener; both bodies are empty.
 */
package com.baidu.hi.voice.persenter;

/**
 * 视图事件处理
 */
public final class CallViewEventHandlers {
    public static void onViewAttached(ConferenceListeners.NetworkStatusListener listener) {
    }

    public static void onViewDetached(ConferenceListeners.NetworkStatusListener listener) {
    }

}
