// Stand-in for com.baidu.browser.net.BdNetTask (browser kit: one GET request of a BdNet).
package com.baidu.browser.net;

public class BdNetTask {
    private final BdNet net;
    private final String url;
    private volatile boolean stopped;
    private volatile java.net.HttpURLConnection connection;

    public BdNetTask(BdNet net, String url) {
        this.net = net;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public java.net.HttpURLConnection getConnection() {
        return connection;
    }

    public void stop() {
        stopped = true;
        java.net.HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public void start() {
        stopped = false;
        new Thread(this::run, "BdNetTask").start();
    }

    private void run() {
        INetListener l = net.getEventListener();
        if (l == null) {
            return;
        }
        l.onNetTaskStart(net, this);
        try {
            connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            int code = connection.getResponseCode();
            l.onNetResponseCode(net, this, code);
            l.onNetReceiveHeaders(net, this);
            if (code < 200 || code >= 300) {
                l.onNetDownloadError(net, this, BdNet.NetError.ERROR_HTTP, code);
                return;
            }
            try (java.io.InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while (!stopped && (n = in.read(buf)) > 0) {
                    l.onNetReceiveData(net, this, java.util.Arrays.copyOf(buf, n), n);
                }
            }
            if (stopped) {
                l.onNetDownloadError(net, this, BdNet.NetError.ERROR_CANCELED, -1);
                return;
            }
            l.onNetTaskComplete(net, this);
            l.onNetDownloadComplete(net);
        } catch (Exception e) {
            l.onNetDownloadError(net, this, BdNet.NetError.ERROR_NET, -1);
        }
    }
}
