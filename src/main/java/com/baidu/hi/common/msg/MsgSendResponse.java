/*
 * Data holder for a send result: a second response code, the chat session and a verify response.
 * getUrl returns its tag.
 */
package com.baidu.hi.common.msg;

import app.chat.message.BaseMessage;
import app.request.ExchangeBase;
import app.response.VerifyResponse;

public class MsgSendResponse extends ExchangeBase {

    public static final String TAG = "MsgSendResponse";

    public int responseCode2;

    public BaseMessage chatSession;

    public VerifyResponse verifyResponse;

    @Override
    public String getUrl() {
        return TAG;
    }

    /**
     * No state is cleared. Every field keeps its value after reset.
     */
    @Override
    public void reset() {

    }

    public int getResponseCode2() {
        return responseCode2;
    }

    public VerifyResponse getVerifyResponse() {
        return verifyResponse;
    }

    public void setChatSession(BaseMessage chatSession) {
        this.chatSession = chatSession;
    }

    public BaseMessage getChatSession() {
        return chatSession;
    }

    public void setResponseCode2(int responseCode2) {
        this.responseCode2 = responseCode2;
    }

    public void setVerifyResponse(VerifyResponse verifyResponse) {
        this.verifyResponse = verifyResponse;
    }
}
