/*
 * Declares what a chat screen exposes to message logic: its host Activity, appending a message at
 * the end, closing the input panels and reply view, and reporting image upload progress and send
 * status.
 */
package com.baidu.hi.common.msg;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.baidu.hi.entity.ChatInformation;


public interface ChatView {
    Activity getActivity();

    void insertItemIntoEnd(ChatInformation chatInformation);

    void closeExpressPanel();

    void clearEditText();

    void dismissReplyMsgView();

    /**
     * 上传图片进度回调
     *
     * @param progress  进度
     * @param imageInfo 图片信息
     */
    void uploadImageProgress(int progress, @NonNull ChatInformation imageInfo);

    /**
     * 更新消息发送状态
     */
    void updateMessageStatus(final ChatInformation chatInformation);
}
