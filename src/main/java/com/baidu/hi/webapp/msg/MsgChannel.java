/*
 * Static in-process message bus for URI-style string messages, keyed by scheme strings. Each
 * listener is registered under a scheme, yet every sent message is posted to the UI thread and
 * given to all registered listeners. Messages sent as saved are kept per scheme and host and
 * replayed to all listeners whenever any listener registers. Waiting messages, stored before a tab
 * has a listener, go on the UI thread only to a newly registered listener whose scheme contains
 * the waiting key. release clears all three maps.
 */
package com.baidu.hi.webapp.msg;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.logic.ConversationStatusUpdateLogic;
import com.baidu.hi.utils.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MsgChannel {

    public static final String TAG = "MsgChannel";

    public static final String FOCUS = "focus";

    public static final String NAVI_TO_MAIN = "naviToMain";

    public static final String SELECT_MAIN = "selectmain";

    public static final String UNREAD_MAIN = "unreadmain";

    public static final String UNREAD = "unread";

    public static final String READ = "read";

    public static final String LIST_UPDATED = "listupdated";

    public static final String UNREAD_MAIN_URL_TEMPLATE =
            "{module}://" + UNREAD_MAIN + "?type={type}&count={count}";

    public static final String INNER_APP_LIST_UPDATED_URL =
            "innerapp://" + LIST_UPDATED;

    //app语言设置发生变化时发出此消息
    public static final String LANGUAGE_CHANGED_URL =
            "user://languagechanged";

    @Retention(RetentionPolicy.SOURCE)
    public @interface UnreadType {
    }

    public static final String SETTINGS = "settings";
    public static final String GENERAL = "general";

    public static final int UNREAD_TYPE_1 = 1;
    public static final int UNREAD_TYPE_2 = 2;
    public static final int UNREAD_TYPE_3 = 3;

    public interface MessageListener {
        void onReceive(String message);
    }

    /**
     * One listener per scheme; registering the same scheme again replaces the previous listener.
     */
    public static final ConcurrentHashMap<String, MessageListener> listeners = new ConcurrentHashMap<>();
    /**
     * Key is scheme plus host of the saved message, so a newer saved message for the same pair
     * replaces the older one.
     */
    public static final ConcurrentHashMap<String, String> lastMessageByScheme = new ConcurrentHashMap<>();
    /**
     * Entries are not removed on delivery, so each later registration with a matching scheme
     * receives them again.
     */
    public static final ConcurrentHashMap<String, String> waitingMessages = new ConcurrentHashMap<>();

    public static void registerListener(@NonNull String scheme, MessageListener msgListener) {
        LogUtil.d(TAG, "registerListener:" + scheme);
        // The listener is stored before the replay so the saved messages also reach it; the replay
        // goes to all listeners, so the others receive those messages again.
        listeners.put(scheme, msgListener);
        sendLastMessages();
        scheduleWaitingMessages(scheme, msgListener);
    }

    public static void sendMessage(String message) {
        sendMessage(message, false);
    }

    // 给tab初始化前发送的消息
    public static void putWaitingMessage(String scheme, String uri) {
        waitingMessages.put(scheme, uri);
    }

    public static void scheduleWaitingMessages(@NonNull String scheme, MessageListener msgListener) {
        HiApplication.getInstance().runOnUIThread(() -> sendWaitingMessages(scheme, msgListener));
    }

    public static void sendWaitingMessages(String scheme, MessageListener listener) {
        for (Map.Entry<String, String> entry : waitingMessages.entrySet()) {
            if (scheme.contains(entry.getKey())) {
                listener.onReceive(entry.getValue());
                LogUtil.d(TAG, "sendMsgWaitingForTabInit::send " + entry.getValue() + " to " + entry.getKey());
            }
        }
    }

    public static void sendMessage(String message, boolean isSaved) {
        LogUtil.d(TAG, "sendMessage:" + message);
        // Dispatch is posted to the UI thread, while the save below happens at once on the calling
        // thread.
        HiApplication.getInstance().runOnUIThread(() -> dispatchMessage(message));
        if (isSaved) {
            Uri uri = Uri.parse(message);
            String scheme = uri.getScheme() + "://" + uri.getHost();
            lastMessageByScheme.put(scheme, message);
        }
    }

    public static void dispatchMessage(String message) {
        // Iterating a ConcurrentHashMap does not throw if listeners are added or removed during
        // dispatch.
        for (Map.Entry<String, MessageListener> entry : listeners.entrySet()) {
            entry.getValue().onReceive(message);
        }
    }


    public static void sendLastMessages() {
        if (!lastMessageByScheme.isEmpty()) {
            for (Map.Entry<String, String> entry : lastMessageByScheme.entrySet()) {
                // The one-argument overload does not save, so the replay does not rewrite
                // lastMessageByScheme.
                sendMessage(entry.getValue());
            }
        }
    }

    /**
     * 退出登录时清空：监听、保存的最后消息与等待tab初始化的消息都属于上一个账号.
     */
    public static void release() {
        listeners.clear();
        lastMessageByScheme.clear();
        waitingMessages.clear();
        LogUtil.d(TAG, "release");
    }

    public static void unregisterListener(@NonNull String scheme) {
        // Saved and waiting messages stay, so they are delivered again on the next registration.
        listeners.remove(scheme);
        LogUtil.d(TAG, "unRegisterListener:" + scheme);
    }

    public static boolean hasListener(String scheme) {
        for (String listenerKey : listeners.keySet()) {
            if (listenerKey.contains(scheme)) {
                return true;
            }
        }
        return false;
    }

    public static int conversationStatusToCode(ConversationStatusUpdateLogic.ConversationStatus status) {
        // Any status not listed maps to 1, and init maps to -1; a null status throws
        // NullPointerException at the switch.
        switch (status) {
            case noConnection:
                return 0;
            case connecting:
                return 2;
            case retryConnecting:
                return 3;
            case receiveMessage:
                return 4;
            case finishUpdate:
                return 5;
            case init:
                return -1;
            default:
                return 1;
        }
    }

    public static void clearListeners() {
        // Clears listeners only; unlike release, saved and waiting messages are kept.
        listeners.clear();
    }



}
