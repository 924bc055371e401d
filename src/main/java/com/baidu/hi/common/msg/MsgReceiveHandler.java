package com.baidu.hi.common.msg;

import com.baidu.hi.entity.ChatInformation;

import java.util.List;

import transaction.TransactionEventListener;

/**
 * 消息接收事件处理接口
 */
public interface MsgReceiveHandler extends TransactionEventListener {
    /**
     * 接收连续的消息列表，以便提供给AIO显示，没有任何返回值
     *
     * @param page 消息列表
     */
    void handleMsgPage(ChatMsgPageData page);

    /**
     * 处理需要被删除的消息，此时只需要调用UI接口进行通知即可，不需要进行本地删除和后续逻辑处理
     *
     * @param data 消息列表
     */
    void handleNeedDelete(List<ChatInformation> data);
}
