// Stand-in for com.baidu.ufosdk.ui.UploadTask (feedback SDK: uploads a picked screenshot; with no feedback server nothing is sent).
package com.baidu.ufosdk.ui;

public class UploadTask implements Runnable {
    public final String data;
    public final String kind;

    public UploadTask(android.app.Activity activity, String data, String kind) {
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
