/*
 * A response handler that reports a message type and accepts a diff-response callback.
 */
package com.baidu.hi.common.msg;

import app.response.MessagesGetDiffResponse;

import transaction.ResponseHandler;

public interface MsgTypeProvider extends ResponseHandler {

    int getMsgType();

    void setCallback(MessagesGetDiffResponse callback);
}
