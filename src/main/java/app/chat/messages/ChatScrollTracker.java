package app.chat.messages;

import app.chat.overlay.ChatHost;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.common.msg.ChatMessageStore;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.ChatLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 滚动状态跟踪和消息收集。
 */
public class ChatScrollTracker {

    /** Messages collected while the host chat is active */
    public final List<ChatInformation> pendingMessages = new CopyOnWriteArrayList<>();

    /** 第一个可见子项的位置 */
    public int firstVisibleItem;

    /** 可见的子项个数 **/
    public int visibleItemCount;

    /** 总的子项个数 **/
    public int totalItemCount;

    /** 新消息计数 */
    public int pendingMessageCount = 0;

    /** 列表可见区域下方未显示的消息条数 */
    public int loadedOffset = 0;

    /** 列表监听接口 */
    public ChatListItemListener adapter;

    public ChatScrollTracker(ChatListItemListener adapter) {
        this.adapter = adapter;
    }

    /**
     * holdDiff counts rows from the first visible one to the end, and viewDiff counts rows below
     * the visible area. For example, total 50, first 30 and visible 15 give holdDiff 20 and
     * viewDiff 5.
     */
    public void onScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ChatHost host = adapter;
        if (null == host) return;

        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;

        if (!host.isChatActive()) {
            int holdDiff = totalItemCount - firstVisibleItem;
            int viewDiff = holdDiff - visibleItemCount;

            // At the bottom the unseen count resets and the chat refreshes.
            if (viewDiff == 0) {
                loadedOffset = 0;
                adapter.refreshChat();
            } else if (viewDiff <= loadedOffset) {
                loadedOffset = viewDiff;
                if (loadedOffset <= 0) {
                    adapter.refreshChat();
                } else {
                    adapter.setChatMode(loadedOffset);
                }
            }

            if (holdDiff >= adapter.getMemberCount() + loadedOffset && !ChatLogic.getInstance().isLoadingHistory()) {
                if (adapter.isMultiSelect()) {
                    adapter.notifyDataChanged();
                }
            }
        } else {
            if (pendingMessageCount > 0) {
                // For example, loadedOffset 8, pendingMessageCount 5 and mDiff 3 give loadedOffset
                // 8 - 5 + 3 = 6 and pendingMessageCount 3.
                int mDiff = totalItemCount - firstVisibleItem - visibleItemCount;
                if (mDiff <= pendingMessageCount) {
                    loadedOffset = loadedOffset - pendingMessageCount;
                    pendingMessageCount = mDiff;
                    loadedOffset += pendingMessageCount;
                }
                if (loadedOffset > 0) {
                    adapter.setChatMode(loadedOffset);
                }
            }
        }
    }

    public void onTouch(android.view.MotionEvent event) {
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            if (null != adapter) {
                adapter.onChatClick();
            }
        }
    }

    /**
     * When the chat is inactive, the filtered messages are returned for display and loadedOffset
     * grows by their count unless the list is at the bottom. When active, they are held in
     * pendingMessages, nothing is returned, and loadedOffset equals the held count.
     */
    @UiThread
    public List<ChatInformation> collectMessages(@Nullable ChatMessageStore mProcessor, List<ChatInformation> messages) {
        List<ChatInformation> collected = new ArrayList<>();
        ChatHost host = adapter;
        if (null == host) return collected;

        if (!host.isChatActive()) {
            collected.addAll(null != mProcessor
                    ? mProcessor.filterMessages(messages, false)
                    : messages);
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                loadedOffset = 0;
            } else if (totalItemCount - firstVisibleItem - visibleItemCount > 0) {
                loadedOffset += collected.size();
            }
        } else {
            pendingMessages.addAll(null != mProcessor
                    ? mProcessor.filterMessages(messages, true)
                    : messages);
            loadedOffset = pendingMessages.size();
        }
        if (loadedOffset > 0) {
            adapter.setChatMode(loadedOffset);
        }
        return collected;
    }

    public void onNewMessage() {
        pendingMessageCount++;
    }

    /**
     * Returns the live list. As a CopyOnWriteArrayList, its iterators see a snapshot and never
     * throw on concurrent additions.
     */
    public List<ChatInformation> getPendingMessages() { return pendingMessages; }

    public int getPendingMessageCount() { return pendingMessageCount; }
    public void setAdapter(ChatListItemListener al) { adapter = al; }
}
