package app.chat.messages;

import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;

import androidx.annotation.UiThread;

import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.eapp.logic.EnterpriseCloudLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息Item列表更新器
 */
public class ChatListUpdater {
    /**
     * 向上加载数据更新状态
     */
    public boolean topLoading = false;

    /**
     * 向下加载数据更新状态
     */
    public boolean bottomLoading = false;

    /**
     * 列表为空时缓存的消息发送状态，按msgDbId存放
     */
    public final LongSparseArray<ChatInformation> sentStatusCache;
    /**
     * Item监听接口
     */
    public final ChatListItemListener adapter;

    /**
     * adapter may be null; every method then returns without touching any list.
     */
    public ChatListUpdater(ChatListItemListener adapter) {
        this.adapter = adapter;
        sentStatusCache = new LongSparseArray<>();
    }

    /**
     * 移除所有的数据
     */
    public void clearMessages() {
        if (null != adapter && !adapter.getMessages().isEmpty()) {
            adapter.getMessages().clear();
            adapter.onItemNotifyDataSetChanged();
        }
    }

    /**
     * 隐藏下方loading
     */
    public void hideBottomLoading() {
        bottomLoading = false;
        if (null != adapter) {
            adapter.onItemNotifyDataSetChanged();
        }
    }

    /**
     * 隐藏上方loading
     */
    public void hideTopLoading() {
        topLoading = false;
        if (null != adapter) {
            adapter.onItemNotifyDataSetChanged();
        }
    }

    /**
     * 列表中存在来自指定用户（0表示任意用户）的接收消息时刷新列表
     */
    public synchronized void notifyUnreadFrom(long oppositeId){
        if(adapter == null){
            return;
        }
        List<ChatInformation> closeGroupMsgList = adapter.getMessages();
        for (ChatInformation information : closeGroupMsgList) {
            // Refreshes at most once per call, on the first entry whose isMsgInOut is false and
            // whose sender matches.
            if (!information.isMsgInOut() && (0 == oppositeId || information.getOppositeUid() == oppositeId)){
                adapter.onItemNotifyDataSetChanged();
                break;
            }
        }
    }

    @UiThread
    public void applySentStatusCache() {
        // Copies cached statuses onto rows by msgDbId without notifying the adapter, so the caller
        // must refresh. The cache is not emptied, so a later call applies the same statuses again.
        if (adapter == null || sentStatusCache.size() == 0) return;
        // The loop runs over a copy so changes to the adapter list cannot break it. The row
        // objects are shared and updated in place.
        List<ChatInformation> messages = new ArrayList<>(adapter.getMessages());
        for (ChatInformation message : messages) {
            ChatInformation update = sentStatusCache.get(message.getMsgDbId());
            if (update != null) {
                message.setSentStatus(update.getSentStatus());
            }
        }
    }

    /**
     * 收到任务同步消息时，移除列表中对应的任务创建消息
     *
     * @param messages 最新的消息
     */
    public void updateTaskMessages(List<ChatInformation> messages) {
        if (messages == null || null == adapter) {
            return;
        }
        final List<ChatInformation> oldMessages = new ArrayList<>(adapter.getMessages());
        final List<ChatInformation> eappMessages = new ArrayList<>();
        // Collects each type 52 row whose taskId matches any incoming type 38 message.
        // onTaskSynced runs once per matching pair, so duplicates in either list call it more than
        // once.
        for (int i = 0; i < messages.size(); i++) {
            for (ChatInformation message : oldMessages) {
                if (message.displayMsgType == 52
                        && messages.get(i).displayMsgType == 38
                        && message.taskId != null
                        && message.taskId.equals(messages.get(i).taskId)) {
                    eappMessages.add(message);
                    EnterpriseCloudLogic.getInstance().onTaskSynced(message.taskId);
                }
            }
        }
        if (eappMessages.isEmpty()) {
            return;
        }
        View view = adapter.getView();
        // Without a list view nothing is removed, although onTaskSynced has already run.
        if (view == null) {
            return;
        }
        // Removal and refresh are posted to the view's thread.
        view.post(() -> {
            applyListChanges(eappMessages);
        });
    }

    @SuppressWarnings("SuspiciousMethodCalls")
    private void applyListChanges(final List eappMessages) {
        CollectionUtils2.removeAllSafely(adapter.getMessages(), eappMessages);
        adapter.onItemNotifyDataSetChanged();
    }

    /**
     * 移除某个或者某几个时间节点的列表item(具体时间点 + 上面的对应日期消息)，并刷新列表
     */
    public void refreshMessagesByKey(final List<Long> messageKeyList) {
        if (adapter == null) {
            return;
        }

        // Each Long is unboxed for the == comparison, so a null key throws NullPointerException.
        // For each key, every matching row and the divider directly above it are removed, with one
        // refresh per key that removed something.
        for (Long messageKey : messageKeyList) {
            List<ChatInformation> needRemoveMessages = new ArrayList<>();
            List<ChatInformation> messages = adapter.getMessages();
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i) == null) {
                    continue;
                }
                if (messageKey == messages.get(i).msgKeyOne) {
                    needRemoveMessages.add(messages.get(i));

                    if (i - 1 >= 0 && messages.get(i - 1) != null &&
                            messages.get(i - 1).getDisplayMsgType() == 6) {
                        needRemoveMessages.add(messages.get(i - 1));
                    }
                }
            }
            /* 通知刷新 */
            if (CollectionUtils2.removeAllSafely(messages, needRemoveMessages)) {
                adapter.onItemNotifyDataSetChanged();
            }
        }
    }

    /**
     * 显示上方loading
     */
    public void showTopLoading() {
        topLoading = true;
        if (null != adapter) {
            adapter.onItemNotifyDataSetChanged();
        }
    }

    public void showBottomLoading() {
        bottomLoading = true;
        if (null != adapter) {
            adapter.onItemNotifyDataSetChanged();
        }
    }

    /**
     * 更新指定的列表消息
     *
     * @param message 需要更新的消息
     */
    @UiThread
    public void updateMessage(ChatInformation message) {
        if (null == adapter) return;
        final List<ChatInformation> messages = new ArrayList<>(adapter.getMessages());
        final long dbId = message.getMsgDbId();
        if (messages.isEmpty()) {
            // An empty list means rows are not loaded yet. The update is kept by msgDbId for
            // applySentStatusCache, and a later update for the same id replaces it.
            sentStatusCache.put(dbId, message);
            return;
        }

        for (ChatInformation information : messages) {
            if (null == information) {
                continue;
            }
            if (dbId == information.getMsgDbId()) {
                information.setSentStatus(message.getSentStatus());
                information.receiptMsgUnreadCount = message.receiptMsgUnreadCount;
                // A zero key or empty body in the update never overwrites the row's value.
                if (message.getMsgKeyOne() != 0) {
                    information.setMsgKeyOne(message.getMsgKeyOne());
                }
                if (!TextUtils.isEmpty(message.getMsgBody())
                        && !message.getMsgBody().equals(information.getMsgBody())) {
                    information.setMsgBody(message.getMsgBody());
                }
                adapter.onItemNotifyDataSetChanged();
                // Only the first row with this msgDbId is updated.
                break;
            }
        }
    }

    /**
     * 列表顶部是否正在加载
     */
    public boolean isTopLoading() {
        return topLoading;
    }

    /**
     * 列表底部是否正在加载
     */
    public boolean isBottomLoading() {
        return bottomLoading;
    }
}
