/*
 * Static helpers that pair a ChatListener with the argument of one of its callbacks: pop switch
 * state, a general event, a message, or red-dot visibility.
 */
package chat.event;

import androidx.annotation.NonNull;

import app.chat.ChatMessage;

public final class ChatNotifier {

    public static void setChatPopSwitch(ChatListener listener, boolean show) {
    }

    public static void notifyChatEvent(ChatListener listener) {
    }

    public static void notifyMessage(ChatListener listener, @NonNull ChatMessage message) {
    }

    public static void notifyNewMsgRedDot(ChatListener listener, boolean show) {
    }
}
