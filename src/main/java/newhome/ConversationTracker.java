package newhome;

import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * The chats the user last forwarded to, most recent first, each as "chatId,chatType" (at most
 * MAX_SIZE, each chat once).
 */
public final class ConversationTracker {
    private static final String TAG = "ConversationTracker";
    private static final int MAX_SIZE = 20;
    private static final ConversationTracker INSTANCE = new ConversationTracker();

    private final LinkedList<String> recent = new LinkedList<>();

    private ConversationTracker() {
    }

    public static ConversationTracker getInstance() {
        return INSTANCE;
    }

    /** Takes the targets of one forward; the last pushed counts as the most recent. */
    public synchronized void track(Stack<String> targets) {
        List<String> taken = new ArrayList<>();
        while (!targets.isEmpty()) {
            taken.add(targets.pop());
        }
        for (int i = taken.size() - 1; i >= 0; i--) {
            String target = taken.get(i);
            recent.remove(target);
            recent.addFirst(target);
        }
        while (recent.size() > MAX_SIZE) {
            recent.removeLast();
        }
        LogUtil.d(TAG, "track: " + recent);
    }
}
