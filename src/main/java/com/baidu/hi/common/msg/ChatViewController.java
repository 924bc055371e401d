/*
 * Declares the controller operations a chat view offers to other code: scrolling, auto-scroll and
 * loading switches, refreshing, clearing and locating messages, tracking last-read and last
 * message ids, unread counts, time ranges to load or remove, and lifecycle hooks such as activity
 * pause and visibility. It holds no code, so ordering and threading rules come from whichever
 * class implements it. The range methods take paired long values; removeRange names them start and
 * end times, while loadRange and updateRange leave their meaning to the implementer.
 */
package com.baidu.hi.common.msg;

import com.baidu.hi.receipt.MsgLocationInfo;

import app.chat.reply.ZenmeRaLocationFailCallback;

/**
 * 收消息接口接口定义
 */
public interface ChatViewController {
    /**
     * 滚动到最顶部
     */
    void scrollToTop();

    /**
     * 设置自动滚动状态
     */
    void setAutoScroll(boolean ifAutoScroll);

    /**
     * 刷新消息
     */
    void refreshMessages();

    /**
     * 更新最后已读消息的消息id
     */
    void updateLastRead(long msgId, int msgType);

    /**
     * 检测是否还有更多消息
     */
    boolean hasMore();

    /**
     * 检测列表滚动是否在最底部
     */
    boolean isAtBottom();

    /**
     * 设置消息加载使能
     */
    void setLoadingEnabled(boolean enabled);

    /**
     * 清空消息
     */
    void clearMessages();

    /**
     * 设置回复定位失败回调接口
     */
    void setReplyFailCallback(ZenmeRaLocationFailCallback callback);

    /**
     * 处理Activity的onPause方法
     */
    void onActivityPause();

    /**
     * 设置是否可见
     */
    void setVisible(boolean visible);

    /**
     * 关闭对话框
     */
    void dismissDialogs();

    /**
     * 获取未读消息数
     */
    void refreshUnread();

    /**
     * 定位具体的msgId的消息
     */
    void locateMessage(long msgId);

    /**
     * 更新一下range
     */
    void updateRange(long value, long lastTime);

    /**
     * 清空历史记录
     */
    void clearHistory();

    /**
     * 加载一下数据
     */
    void loadRange(long value, long value2);

    /**
     * 移除范围内的消息
     */
    void removeRange(long staTime, long endTime);

    /**
     * 展示空view
     */
    void showEmptyView();

    /**
     * 设置下拉刷新功能是否启用
     */
    void setPullRefreshEnabled(boolean isEnabled);

    /**
     * 更新定位信息
     *
     * @param locationInfo aio需要跟随定位的消息
     */
    void updateLocationInfo(MsgLocationInfo locationInfo);

    /**
     * 设置最后一条消息的id
     */
    void setLastMsgId(long msgId);

    /**
     * 重置未读数
     */
    void resetUnread();

    void onRefreshComplete();
}
