package com.baidu.hi.common.msg;

import app.request.ExchangeBase;

/**
 * What MsgGetDiffProcessor hands back: the transport code and, as body, the MessagesGetDiffResponse.
 * Like MsgSendResponse, reset leaves code and body as they are.
 */
public class MsgGetDiffResponse extends ExchangeBase {

    public static final String TAG = "MsgGetDiffResponse";

    @Override
    public String getUrl() {
        return TAG;
    }

    @Override
    public void reset() {

    }
}
