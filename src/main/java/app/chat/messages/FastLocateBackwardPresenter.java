/*
 * Follows the chat list's scrolling to drive the back-to-previous-position and back-to-bottom
 * controls. onListScrolled records the newest bottom message (firstKey, firstMsgId, firstOffset)
 * and the last seen message key. It switches the host's chat mode when the user scrolls back past
 * that bottom, and pops saved positions once forward scrolling reaches them. pushLocation stacks
 * positions; onBackPressed jumps to the top entry, or to the bottom when the stack is empty. Show
 * and click events are logged and reported asynchronously through the task executor.
 */
package app.chat.messages;

import app.chat.overlay.ChatHost;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.FastLocateBackwardEntity;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.util.List;
import java.util.Stack;

/**
 * 处理 “返回上一位置” 和 “返回底部” 的逻辑
 */
public class FastLocateBackwardPresenter {

    public static final String REPORT_PREFIX = "[REPORT]";
    public static final String TAG = "FastLocateBackwardPresenter";

    public final ChatHost locateView;

    //底部最新消息的key
    public long firstKey = -1;
    /**
     * Id of the recorded bottom message; together with firstKey it identifies that exact message
     * when keys are equal.
     */
    public long firstMsgId = -1;
    //上一次滚动时记录的消息key
    public long lastKey = -1;
    //上一次收到列表滚动事件时的滚动距离
    public long firstOffset = -1;
    /**
     * Saved jump targets, newest on top; entries leave the stack when used by onBackPressed or
     * when forward scrolling passes them.
     */
    public final Stack<FastLocateBackwardEntity> entryStack = new Stack<>();

    public FastLocateBackwardPresenter(ChatHost chatHost) {
        this.locateView = chatHost;
    }

    /**
     * 列表滚动时调用
     * @param messages 消息列表
     * @param firstVisible 最顶部展示的元素位置
     * @param totalCount 列表全部元素数量
     * @param preCount 非消息元素数量(header view count)
     * @param laterCount 非消息元素数量(footer view count)
     * @param offset 列表滚动距离
     * @param chatMode 当前模式
     */
    public void onListScrolled(@Nullable List<ChatInformation> messages, int scrollState, int firstVisible, int totalCount, int preCount, int laterCount, int offset, int chatMode) {
        if (firstVisible == totalCount) {
            // 列表中没有一个item
            return;
        }
        if (messages != null && !messages.isEmpty()) {
            // scrollState is added to firstVisible as a position count. index then maps that list
            // position to a message index by removing the header items and one more. Example:
            // firstVisible 10, scrollState 2, preCount 1 gives position 12 and index 10.
            int oldestVisiblePos = firstVisible + scrollState;
            int index = oldestVisiblePos - preCount - 1;
            // At the end of the list, footer items are subtracted too, and the message at
            // scrollState - preCount becomes the bottom candidate.
            if (oldestVisiblePos == totalCount) {
                index -= laterCount;
                // 接近bottom
                int firstMsgIndex = scrollState - preCount;
                if (firstMsgIndex >= 0 && firstMsgIndex < messages.size()) {
                    ChatInformation firstMsg = messages.get(firstMsgIndex);

                    // The bottom record only moves forward, because both key and offset must be at
                    // least the stored ones; the initial -1 values accept the first candidate.
                    if (firstMsg.getMsgKeyOne() >= firstKey && offset >= firstOffset) {
                        //记录底部消息的key与滚动距离
                        firstKey = firstMsg.getMsgKeyOne();
                        firstMsgId = firstMsg.getMsgid2();
                        firstOffset = offset;
                    }
                }
            }

            if (index >= 0 && messages.size() > index) {

                ChatInformation msg = messages.get(index);
                long curLastKey = msg.getMsgKeyOne();
                // A zero key is replaced by the creation time shifted left 20 bits, so messages
                // without a key still compare by time.
                if (curLastKey == 0) {
                    curLastKey = Long.parseLong(msg.getMsgCtime()) << 20;
                }
                if (lastKey != -1) {
                    // The first event, with lastKey still -1, only records the key; direction is
                    // judged from the second event on.
                    if (curLastKey < lastKey) {

                        if (!locateView.isChatResumed()) {
                            //从后往前滑
                            if (curLastKey < firstKey || (curLastKey == firstKey && msg.getMsgid2() == firstMsgId)) {
                                reportBottomShow();
                                locateView.setChatMode(chatMode);
                            }
                        }
                    } else if (curLastKey > lastKey) {
                        //从前往后滑
                        popStaleEntries(msg);
                    }
                }
                // While the chat is active and not resumed, every scroll event also checks whether
                // the visible message lags behind the conversation's newest one.
                if (locateView.isChatActive() && !locateView.isChatResumed()) {
                    restoreIfBehind(msg, chatMode);

                }
                lastKey = curLastKey;
            }
        }
    }

    /**
     * 滚动到底部且有更多消息时，若底部消息不早于会话最新消息，则刷新
     */
    public void checkBottomReached(int firstVisibleItem, int visibleItemCount, int totalItemCount, int hasMore, @Nullable ChatInformation lastMsg) {

        // The chat refreshes only when the last item is visible, hasMore is positive and lastMsg's
        // key is at least the conversation's newest key; a conversation missing from the cache
        // means no refresh.
        if (firstVisibleItem + visibleItemCount == totalItemCount && hasMore > 0) {
            if (lastMsg == null) {
                return;
            }
            Conversation conversation = ConversationCache.getInstance().getConversation(locateView.getChatImid(), locateView.getChatType(), false);
            if (conversation != null && lastMsg.getMsgKeyOne() >= conversation.getMsgKeyOne()) {
                locateView.refreshChat();
            }
        }
    }

    /**
     * 底部消息早于会话最新消息时设置mode
     * @param lastMsgInList 当前底部消息
     * @param chatMode 当前模式
     */
    public final void restoreIfBehind(@Nullable ChatInformation lastMsgInList, int chatMode) {
        // A null message or a conversation missing from the cache leaves the mode unchanged.
        if (lastMsgInList == null) {
            return;
        }
        Conversation conversation = ConversationCache.getInstance().getConversation(locateView.getChatImid(), locateView.getChatType(), false);
        if (conversation != null && lastMsgInList.getMsgKeyOne() < conversation.getMsgKeyOne()) {
            locateView.setChatMode(chatMode);
        }
    }

    /**
     * “返回上一位置” 按扭点击事件，在view中调用
     */
    @UiThread
    public void onBackPressed() {
        // An empty stack means a jump with locate type 1 and zero ids, reported as a bottom click.
        if (isStackEmpty()) {
            locateView.jumpToMessage(1, 0L, 0L);
            reportBottomClick();
        } else {
            FastLocateBackwardEntity pop = entryStack.pop();
            LogUtil.d(TAG, "pop stack by LOCATE backward :: " + pop.toString());
            logStack();
            locateView.jumpToMessage(pop.locateType, pop.baseMsgId, pop.msgId2);
            //如果空栈，说明没有了上一位置
            if (isStackEmpty()) {
                reportPrevClick();
            }
        }
    }

    /**
     * @param id baseMsgId in push()
     * @param msgId2, baseMessageId in push()
     */
    @UiThread
    public void pushLocation(long id, long msgId2) {
        // Entries pushed here carry locate type 2, which jumpToMessage receives back when the
        // entry is popped.
        pushEntry(new FastLocateBackwardEntity(2, id, msgId2));
    }

    /**
     * 由 {@link #pushLocation} 调用
     * @param entity entity
     */
    public final void pushEntry( @NonNull FastLocateBackwardEntity entity)
    {
        LogUtil.d(TAG, "push to stack :: " + entity);
        // Reporting has to come before the push, since it checks whether the stack is still empty.
        reportBeforePush();
        entryStack.push(entity);
        logStack();
    }

    public boolean isStackEmpty() {
        return entryStack.empty();
    }


    /**
     * 异步上报
     */
    public final void reportAsync(@IntRange(from = 1, to = 2) int type, int op) {
        int chatType = locateView.getChatType();
        // The chat type is read now on the calling thread; the report itself runs later on the
        // executor.
        TaskExecutor.getInstance().schedule(() -> reportLocate(chatType, type, op));
    }

    public static void reportLocate(int chatType, int type, int op) {
        BusinessReport.reportDialogWnd(chatType, type, op);
    }

    /**
     * 点击返回底部事件上报
     */
    public final void reportBottomClick() {
        LogUtil.d(TAG, REPORT_PREFIX + " 返回底部-点击");
        reportAsync(2, 8);
    }

    /**
     * 返回底部显示
     */
    public final void reportBottomShow() {
        LogUtil.d(TAG, REPORT_PREFIX + " 返回底部-显示");
        reportAsync(2, -1);
    }

    /**
     * 点击上一位值事件上报
     */
    public final void reportPrevClick() {
        LogUtil.d(TAG, REPORT_PREFIX + " 返回上一位置-点击");
        reportAsync(1, 8);
    }

    /**
     * 返回上一位置显示上报
     */
    public final void reportPrevShow() {
        LogUtil.d(TAG, REPORT_PREFIX + " 返回上一位置-显示");
        reportAsync(1, -1);
    }

    /**
     * push之前
     */
    public final void reportBeforePush() {
        //空栈并且push后不为空栈
        if (isStackEmpty()) {
            // Show events fire only on the change from empty to non-empty stack. The bottom
            // control's show is reported only when the chat is not resumed.
            reportPrevShow();
            if (!locateView.isChatResumed()) {
                reportBottomShow();
            }
        }
    }

    @UiThread
    public final void popStaleEntries(@Nullable ChatInformation msgInList) {
        if (msgInList == null) {
            return;
        }
        while (!isStackEmpty()) {
            FastLocateBackwardEntity topEntry = entryStack.peek();
            //新消息，无msgid，只有key 通过key进行判断
            if (topEntry.msgId2 != 0 && msgInList.getMsgid2() != 0) {
                //原消息，通过msgid2进行判断
                if (topEntry.msgId2 <= msgInList.getMsgid2()) {
                    //key不大于当前消息的key时出栈
                    if (topEntry.baseMsgId <= msgInList.getMsgKeyOne()) {
                        entryStack.pop();
                        logStack();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            } else {
                if (topEntry.baseMsgId <= msgInList.getMsgKeyOne()) {
                    //key不大于当前消息的key时出栈
                    entryStack.pop();
                    logStack();
                } else {
                    break;
                }
            }
        }
    }

    public final void logStack() {
        LogUtil.d(TAG, "stack = " + entryStack);
    }

    @VisibleForTesting
    public void clearStack() {
        entryStack.clear();
    }

    @VisibleForTesting
    public long getFirstOffset() {
        return firstOffset;
    }

    @VisibleForTesting
    public long getFirstMsgId() {
        return firstMsgId;
    }

    @VisibleForTesting
    public long getFirstKey() {
        return firstKey;
    }

    @VisibleForTesting
    public long getLastKey() {
        return lastKey;
    }
}
