package com.baidu.hi.common.msg;

import com.baidu.hi.entity.ChatInformation;

import java.util.List;

import transaction.TransactionCallback;

/**
 * Receives the MsgGetDiffTransaction result. transactionCode may be a server code, or -1006,
 * -1007, 2001 or 2002 set by the transaction.
 */
public interface MsgGetDiffCallback extends TransactionCallback {
    /**
     * 消息获取到本地或者从云端获取到的结果回调
     *
     * @param id                     transaction id
     * @param transactionCode        transaction code
     * @param hasMoreHistoryMessages 是否有更多消息
     * @param messages               消息列表
     */
    void onDiffResult(int id, int transactionCode, boolean hasMoreHistoryMessages, List<ChatInformation> messages);
}
