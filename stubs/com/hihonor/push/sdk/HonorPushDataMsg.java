// Stand-in for com.hihonor.push.sdk.HonorPushDataMsg of the Honor push SDK (not served): a data
// message with its payload string.
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
    private final String data;

    public HonorPushDataMsg(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
