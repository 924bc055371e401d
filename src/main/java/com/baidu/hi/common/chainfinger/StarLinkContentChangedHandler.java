/*
 * Reacts to message-list events. On a refresh it asks ChainFingerManager to resolve chain fingers
 * for the messages that request them. On a StarLinkContentChangedOttoEvent it refreshes the chat
 * list. Refreshes are debounced through one shared Runnable on the application handler, optionally
 * after an extra 400 ms delay posted on the header view, and release clears the manager's cache.
 */
package com.baidu.hi.common.chainfinger;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.common.msg.MsgLoadListener;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;

import java.util.ArrayList;
import java.util.List;

import brivilin.ChainFingerManager;

public class StarLinkContentChangedHandler implements MsgLoadListener {
    public Runnable pendingNotify;

    @Override
    public void onOfflineLoaded(List<MessageChat> msgList) {
    }

    @Override
    public void onHistoryLoaded(List<MessageChat> msgList) {
    }

    @Override
    public void onMsgsRefreshed(List<ChatInformation> msgList, long id, int type, boolean isHeader,
                                Object chatListItemListener) {
        // Nothing is requested while the manager is unavailable, and a refresh with type 7 is
        // skipped.
        if (!ChainFingerManager.isAvailable()) {
            return;
        }

        //解析
        if (type != 7) {
            requestChainFingers(msgList, id, type);
        }
    }

    public final void requestChainFingers(List<ChatInformation> chats, long id, int type) {
        if (chats == null) {
            return;
        }
        // Iterates over a snapshot, so changes to the caller's list during processing do not
        // affect the loop.
        List<ChatInformation> copy = new ArrayList<>(chats);
        if (copy.isEmpty()) {
            return;
        }
        for (ChatInformation chat : copy) {
            // Only messages flagged for a request that have no chain fingers yet are sent, so
            // already resolved messages are not requested again.
            if (chat.isRequestChainFinger() && chat.getChainFingers() == null){
                ChainFingerManager.getInstance().processSingleMessage(id, type, chat);
            }
        }
    }

    @Override
    public void onMsgLoaded(Object event, @NonNull ChatListItemListener chatListItemListener) {
        if (event instanceof StarLinkContentChangedOttoEvent) {
            handleEvent((StarLinkContentChangedOttoEvent) event, chatListItemListener);
        }
    }

    @Override
    public void release() {
        ChainFingerManager.getInstance().clearCache();
    }


    @UiThread
    public final void scheduleNotify(final List<StarLinkContentChangedOttoEvent.ChaterStruct> sender, final ChatListItemListener chatListItemListener) {
        if (chatListItemListener == null) {
            return;
        }

        if (pendingNotify == null) {
            // The Runnable is built once and keeps the listener from the first call; later calls
            // reuse it even if they pass a different listener.
            pendingNotify = new Runnable() {
                @Override
                public void run() {
                    chatListItemListener.onItemNotifyDataSetChanged();
                }
            };
        }
        // Removing and reposting restarts the 200 ms wait: three calls 50 ms apart trigger a
        // single refresh 200 ms after the last call.
        HiApplication.getInstance().getHandler().removeCallbacks(pendingNotify); //使用最新的延时实现防抖
        HiApplication.getInstance().getHandler().postDelayed(pendingNotify, 200L);
    }

    @UiThread
    public final void handleEvent(final StarLinkContentChangedOttoEvent event, final ChatListItemListener chatListItemListener) {
        if (event != null && chatListItemListener != null) {
            if (event.isRefreshChatDelay()) {
                // Without a header view the delayed event is dropped. Otherwise the refresh runs
                // at least 600 ms later: 400 ms here plus the 200 ms debounce.
                View headerView = chatListItemListener.getHeaderView();
                if (headerView != null) {
                    headerView.postDelayed(() -> {
                        delayedNotify(event, chatListItemListener);
                    }, 400L);
                }
            } else {
                scheduleNotify(event.getChaterStructs(), chatListItemListener);
            }
        }
    }

    private void delayedNotify(StarLinkContentChangedOttoEvent event, final ChatListItemListener chatListItemListener) {
        scheduleNotify(event.getChaterStructs(), chatListItemListener);
    }
}
