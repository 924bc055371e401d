// Stand-in for com.huawei.hms.push.RemoteMessage of Huawei HMS push (not served): a data message
// with its payload string.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
