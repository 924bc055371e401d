/*
 * Implements every MsgSenderListener callback with an empty body and answers isCancelled with
 * false. A sender given this listener is never told to cancel, and the listener ignores all send,
 * status, video, image-upload, forward and upload-progress notifications.
 */
package com.baidu.hi.common.editor;

import androidx.annotation.NonNull;

import app.response.VerifyResponse;

import app.chat.message.BaseMessage;

import chat.msg.transfer.MsgSenderListener;

import com.baidu.hi.entity.ChatInformation;

public class NoOpUploadListener implements MsgSenderListener {
    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onTodoSent(BaseMessage message, int ret) {
    }

    @Override
    public void onResultDone(BaseMessage message) {
    }

    @Override
    public void onTaskStatus(BaseMessage message, VerifyResponse response, int val) {
    }

    @Override
    public void onStatusChanged(BaseMessage message, int val) {
    }

    @Override
    public void onVideoDone(BaseMessage message) {
    }

    @Override
    public void onImageUploadStart(BaseMessage message, boolean isSendImgStart) {
    }

    @Override
    public void onForwardResult(BaseMessage message) {
    }

    @Override
    public void uploadImageProgress(int percent, @NonNull ChatInformation chatMessage) {
    }
}
