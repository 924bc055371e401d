/*
 * Declares the two things a dynamic card presenter adds to a message-load listener. It applies a
 * content event to a chat list's messages on the UI thread, and it requests card content once a
 * chat's messages have loaded.
 */
package app.interactivity;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.common.msg.MsgLoadListener;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.message.syribex.interactivity.entity.event.DCMsgContentsOttoEvent;

import java.util.List;

/**
 * 动态卡片入口类
 */
public interface InteractivityContract extends MsgLoadListener {

    /**
     * Must run on the UI thread. The listener supplies the messages whose card engines receive the
     * event's contents.
     */
    @UiThread
    void handleOttoEvent(DCMsgContentsOttoEvent event, @NonNull ChatListItemListener listener);

    /**
     * 当前聊天会话消息加载完成，加载对应的动态卡片内容
     * @param allChatInformation    消息数据
     * @param chatId                chatId
     * @param chatType              chatType
     */
    void loadDynamicContents(List<ChatInformation> allChatInformation, long chatId, int chatType);


}
