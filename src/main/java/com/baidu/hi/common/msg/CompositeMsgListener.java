/*
 * Fans each MsgLoadListener callback out to a fixed array of listeners, calling them one after
 * another in array order on the caller's thread. This lets several consumers be attached where
 * only one listener is accepted. Release is forwarded the same way.
 */
package com.baidu.hi.common.msg;

import androidx.annotation.NonNull;

import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;

import java.util.List;

/**
 * 将回调依次分发给多个消息加载监听器
 */
public class CompositeMsgListener implements MsgLoadListener {

    /**
     * Holds the varargs array itself, not a copy, so a caller that passes an explicit array and
     * later changes it changes who is notified.
     */
    @NonNull
    public final MsgLoadListener[] listeners;

    public CompositeMsgListener(@NonNull MsgLoadListener... listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onMsgLoaded(Object object,
                            @NonNull ChatListItemListener listener) {
        // If one listener throws, the exception propagates and the listeners after it in the array
        // are not called for that event.
        for (MsgLoadListener msgLoadListener : listeners) {
            msgLoadListener.onMsgLoaded(object, listener);
        }
    }

    @Override
    public void onHistoryLoaded(List<MessageChat> msgs) {
        for (MsgLoadListener msgLoadListener : listeners) {
            msgLoadListener.onHistoryLoaded(msgs);
        }
    }

    @Override
    public void onOfflineLoaded(List<MessageChat> msgs) {
        for (MsgLoadListener msgLoadListener : listeners) {
            msgLoadListener.onOfflineLoaded(msgs);
        }
    }

    @Override
    public void onMsgsRefreshed(List<ChatInformation> neededDeleteList, long targetKey,
                                int targetType, boolean deleteChatInNeeded, Object params) {
        for (MsgLoadListener msgLoadListener : listeners) {
            msgLoadListener.onMsgsRefreshed(
                    neededDeleteList, targetKey, targetType, deleteChatInNeeded, params);
        }
    }

    @Override
    public void release() {
        for (MsgLoadListener msgLoadListener : listeners) {
            msgLoadListener.release();
        }
    }

    public static CompositeMsgListener of(@NonNull MsgLoadListener... listeners) {
        return new CompositeMsgListener(listeners);
    }
}
