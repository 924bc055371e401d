/*
 * A response handler that names its message type and receives delivered verify responses along
 * with their originating command.
 */
package com.baidu.hi.common.msg;

import androidx.annotation.NonNull;

import app.command.VerifyCommand;

import app.response.VerifyResponse;

import transaction.ResponseHandler;

public interface MsgFetchCallback extends ResponseHandler {
    int getMsgType();

    void onMsgDelivered(@NonNull VerifyResponse res, VerifyCommand command);

}
