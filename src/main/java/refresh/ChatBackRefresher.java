package refresh;

import chatpage.ChatAdapter;

/**
 * Redraws the message list of the chat currently shown, if there is one.
 */
public final class ChatBackRefresher {

    private ChatBackRefresher() {
    }

    public static void refresh(ChatAdapter adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
