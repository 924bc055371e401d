package app.chat.reply;

import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;

import java.util.List;

/**
 * 消息回复事务回调。
 *
 */

public interface TransactionCallback extends transaction.TransactionCallback {

    /**
     * Called with the message ids loaded for the given msgId2 and chatId.
     */
    void onMsgIdsLoaded(long msgId2, int chatId, List<Long> msgIds);

    /**
     * 失败回调
     *
     * @param code 错误码
     * @param failMessage fail description
     */
    void onFailed(int code, String failMessage);

    /**
     * 状态改变回调
     *
     * @param status 状态
     */
    void onStatusChanged(int status);

    /**
     * 刷新回复列表
     *
     * @param response 处理器返回的信息
     * @param replyList 回复实体列表
     */
    void onReplyListLoaded(int response, List<MsgReplyEntity> replyList);
}
