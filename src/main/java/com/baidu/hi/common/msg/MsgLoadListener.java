/*
 * Callbacks for message loading. Offline batches, history batches and refreshed chat data are
 * annotated for a worker thread, while onMsgLoaded is annotated for the UI thread and release has
 * no thread annotation.
 */
package com.baidu.hi.common.msg;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;

import java.util.List;

/**
 * 离线消息加载的监听
 */
public interface MsgLoadListener {
    @WorkerThread
    void onOfflineLoaded(List<MessageChat> msgs);

    @WorkerThread
    void onHistoryLoaded(List<MessageChat> msgs);

    @WorkerThread
    void onMsgsRefreshed(List<ChatInformation> data, long target, int toIndex, boolean isHistory, Object context);

    @UiThread
    void onMsgLoaded(Object payload, @NonNull ChatListItemListener listener);

    void release();
}
