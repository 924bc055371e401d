// Stand-in for com.hpplay.sdk.source.protocol.DeviceSession of the screen-cast SDK (not served):
// a control session with one receiver: started and stopped by the multi-mirror controller;
// no receiver protocol runs here, so the session only tracks its state and reports its stop.
package com.hpplay.sdk.source.protocol;

import com.hpplay.sdk.source.api.ILelinkPlayerListener;

public class DeviceSession {
    private final ILelinkPlayerListener listener;
    private final String ip;
    private final int port;
    private volatile boolean started;

    public DeviceSession(ILelinkPlayerListener listener, String ip, int port) {
        this.listener = listener;
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        if (started) {
            started = false;
        }
    }
}
