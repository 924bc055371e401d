package app.chat.reply;

import androidx.annotation.NonNull;

import app.msgreply.MsgReplySyncTask;

/**
 * 消息回复提交兑现器
 *
 */

public interface ReplyAckListener {

    /**
     * 宣告提交兑现结果
     *
     * @param task 提交器
     */
    void onResult(@NonNull MsgReplySyncTask task);
}
