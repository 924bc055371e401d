// Stand-in for com.baidu.browser.net.INetListener (browser kit: events of a network task).
package com.baidu.browser.net;

public interface INetListener {
    void onNetTaskStart(BdNet net, BdNetTask task);

    void onNetResponseCode(BdNet net, BdNetTask task, int responseCode);

    void onNetReceiveHeaders(BdNet net, BdNetTask task);

    void onNetReceiveData(BdNet net, BdNetTask task, byte[] data, int size);

    void onNetTaskComplete(BdNet net, BdNetTask task);

    void onNetDownloadComplete(BdNet net);

    void onNetDownloadError(BdNet net, BdNetTask task, BdNet.NetError error, int code);

    void onNetStateChanged(BdNet net, BdNetTask task, BdNet.NetState state, int code);

    boolean onNetRedirect(BdNet net, BdNetTask task, int code);

    void onNetUploadData(BdNet net, BdNetTask task, int totalLen, int current);

    void onNetUploadComplete(BdNet net, BdNetTask task);
}
