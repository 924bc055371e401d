/*
 * Extends TransactionCallback with callbacks for a message being added, a status change that
 * returns a boolean, and image upload progress for a non-null ChatInformation.
 */
package com.baidu.hi.common.msg;

import androidx.annotation.NonNull;

import app.chat.message.BaseMessage;
import com.baidu.hi.entity.ChatInformation;
import transaction.TransactionCallback;

public interface MsgSendListener extends TransactionCallback {
    void onMessageAdded(BaseMessage message);

    boolean onMessageStatusChanged(BaseMessage message);

    void uploadImageProgress(int progress, @NonNull ChatInformation chatMessage);
}
