/*
 * Callbacks for chat events: a general event, pop switch changes, incoming messages and red-dot
 * visibility for new messages.
 */
package chat.event;

import androidx.annotation.NonNull;

import app.chat.ChatMessage;

public interface ChatListener {
    void onChatEvent();

    void onChatPopSwitchStatusChanged(boolean show);

    void onMessageNotify(@NonNull ChatMessage chatMessage);

    void onNewMsgRedDotTipsShow(boolean show);
}
