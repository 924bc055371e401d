/*
 * Opens the first URLConnection of the given array when called, so connecting can run as a
 * Callable task; connect errors propagate to the caller.
 */
package com.baidu.speech.core;

import java.net.URLConnection;
import java.util.concurrent.Callable;

class UrlConnectTask implements Callable<Void> {
    private final URLConnection[] connections;
    private final BDSHttpRequestMaker maker;

    @Override
    public Void call() throws Exception {
        this.connections[0].connect();
        return null;
    }

    public UrlConnectTask(BDSHttpRequestMaker maker, URLConnection[] connections) {
        this.maker = maker;
        this.connections = connections;
    }
}
