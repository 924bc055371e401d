package com.baidu.hi.common.msg;

import com.baidu.hi.entity.ChatInformation;

import java.util.List;

/**
 * 消息接收UI回调接口
 */
public interface MsgReceiveView {
    /**
     * 显示接受消息
     */
    void showAndReceiveChatInformationList(List<ChatInformation> chatInformationList);

    /**
     * 显示接受消息到非当前透传对象
     */
    void showAndReceiveOtherChatInformationList(boolean flag, List<ChatInformation> chatInformationList
            , int type, long id);

    /**
     * 显示同步过来的发送消息
     */
    void showAndSendChatInformationList(List<ChatInformation> chatInformationList);

    /**
     * 通知删除消息。
     *
     * @param data 被删除的消息列表
     */
    void showAndReceiveNeedDeleteMsg(List<ChatInformation> data);

}
