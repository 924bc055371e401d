package app.chat.reply;

import androidx.annotation.NonNull;

import app.msgreply.MsgReplyFetcher;

/**
 * 消息回复拉取兑现器
 *
 */

public interface ReplyResultListener {

    /**
     * 宣告拉取兑现结果
     *
     * @param task 拉取器
     */
    void onResult(@NonNull MsgReplyFetcher task);
}
