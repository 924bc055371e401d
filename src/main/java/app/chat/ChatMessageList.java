/*
 * Keeps chat messages in ascending order of their getLength value with at most one entry per
 * value, backed by a list for order and a map for lookup that add and clear update together under
 * the object lock. getLast returns the highest-keyed message and isContinuous checks whether the
 * held keys could form an unbroken run.
 */
package app.chat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageList {
    public final List<ChatMessage> messages = new ArrayList<>();
    public final Map<Long, ChatMessage> messageIndex = new HashMap<>();

    public boolean autoSort = true;
    public boolean dirty = false;

    public boolean loading = false;
    /** whether new meeting chat messages pop up as bubbles */
    public boolean popupEnabled = true;

    public static final Comparator<ChatMessage> COMPARATOR = (o1, o2) -> ChatMessageList.compareMessages(o1, o2);

    /**
     * Compares explicitly rather than subtracting, since the difference of two long keys cast to
     * int could overflow and flip the sign.
     */
    public static int compareMessages(ChatMessage o1, ChatMessage o2) {
        if (o1.getMessage().getLength() == o2.getMessage().getLength()) {
            return 0;
        } else {
            return o1.getMessage().getLength() > o2.getMessage().getLength() ? 1 : -1;
        }
    }

    /**
     * A message whose key is already in the index is dropped silently, so the first one added
     * wins. The whole list is re-sorted on every add, so inserting n messages costs n sorts.
     */
    public synchronized void add(@NonNull ChatMessage message) {
        if (null != messageIndex.get(message.getMessage().getLength())) {
            return;
        }
        messages.add(message);

        Collections.sort(messages, COMPARATOR);

        messageIndex.put(message.getMessage().getLength(), message);
    }

    public synchronized void clear() {
        messageIndex.clear();
        messages.clear();
    }

    /**
     * Synchronized, like add() and clear().
     */
    @Nullable
    public synchronized ChatMessage getLast() {
        if (messages.isEmpty()) {
            return null;
        }

        return messages.get(messages.size() - 1);
    }

    /**
     * Fewer than two messages count as continuous. Otherwise last minus first must be at most size
     * minus one: keys 5, 6, 7 give 7 - 5 - 3 = -1 and pass, while keys 1, 3, 6 give 6 - 1 - 3 = 2
     * and fail.
     */
    public synchronized boolean isContinuous() {
        int size = messages.size();

        if (size < 2) {
            return true; // 没有多条消息，消息列表是连续的
        }

        ChatMessage first = messages.get(0);
        ChatMessage last = messages.get(size - 1);
        long diff = last.getMessage().getLength() - first.getMessage().getLength() - size;

        return diff <= -1;
        // msgid前后差值与总量相减负一，才说明消息是连续的（中间没有历史消息）
        // 如果总量是3个，其中消息前后差值为5，明显是有缺失的
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }
}
