/*
 * Declares what a chat message list screen exposes to the message code: scrolling to a list
 * position, pausing and resuming delivery of incoming messages, and taking a loaded page of
 * messages. It also gives read access to the shown list, the unread count, the last-read markers,
 * and the pull-to-refresh view and helper. It holds no code, so each implementer decides how these
 * behave; getMessageSuccess takes a loaded list together with a wait flag and an optional
 * listener.
 */
package com.baidu.hi.common.msg;

import android.view.View;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.widget.pullrefresh.PullRefreshHelper;

import app.chat.reply.ChatInformationListener;

import java.util.List;

/**
 * 消息接收接口
 */
public interface ChatMsgListView {

    /**
     * 移动到该条消息处
     *
     * @param position 需要移动得list下标
     */
    void moveToMessageResult(int position);

    /**
     * 停止接收消息，用于禁止TMsgReceive将消息发布到UI
     * 注意只停止接收，停止的消息会以队列形式存储，等待{@link #resumeMsgReceive()}时自动显示
     */
    void pauseMsgReceive();

    /**
     * 重新接收消息，用于支持{@link #pauseMsgReceive()}后自动显示消息
     * 注意会显示{@link #pauseMsgReceive()}时暂存消息
     */
    void resumeMsgReceive();

    /**
     * The listener may be null, so implementers must check it before calling it.
     */
    void getMessageSuccess(final List<ChatInformation> res, final boolean isWaitNotify,
                           @Nullable final ChatInformationListener listener);

    void dismissLoading(String ownerBD);

    void notifyDataSetChangedByDiffView();

    /**
     * 初始化AIO未读消息定位相关的UI
     */
    void initUnReadMsgLocationView();

    /**
     * 获取聊天信息列表
     *
     * @return 聊天信息列表
     */
    List<ChatInformation> getChatInformationList();

    /**
     * 获取未读消息总条数
     *
     * @return 未读消息条数
     */
    int getUnreadCount();

    /**
     * 获取最近一次已读消息时间戳(上次读到哪)
     *
     * @return 最近一次已读消息时间戳
     */
    long getLastReadTimeID();

    long getLastReadMsgID2();

    /**
     * 获取AIO中暂存的未显示的聊天信息列表
     *
     * @return 暂存未显示的聊天信息列表
     */
    List<ChatInformation> getCacheChatInformationListNotAdded();

    /**
     * 未读消息数减1（在单聊编辑消息时使用）
     */
    void setMsgUnreadNumDecreased();


    View getPullRefreshAbleView();

    PullRefreshHelper getPullRefreshHelper();
}
