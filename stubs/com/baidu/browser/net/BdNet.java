// Stand-in for com.baidu.browser.net.BdNet (browser kit: runs GET tasks with java.net.HttpURLConnection on a background thread and reports them to its listener).
package com.baidu.browser.net;

public class BdNet {
    /** States a task passes. */
    public enum NetState {
        START, CONNECTING, RECEIVING, COMPLETE
    }

    /** Why a task failed. */
    public enum NetError {
        ERROR_NET, ERROR_HTTP, ERROR_CANCELED
    }

    private final android.content.Context context;
    private INetListener listener;

    public BdNet(android.content.Context context) {
        this.context = context;
    }

    public android.content.Context getContext() {
        return context;
    }

    public void setEventListener(INetListener listener) {
        this.listener = listener;
    }

    public INetListener getEventListener() {
        return listener;
    }

    public BdNetTask obtainTask(String url) {
        return new BdNetTask(this, url);
    }
}
