// Stand-in for com.baidu.speech.net.LongSpeechHeartBeat (speech SDK: web-socket heartbeat; with no server it sends no ping).
package com.baidu.speech.net;

public class LongSpeechHeartBeat {
    /** The socket side that sends pings and reports pongs. */
    public interface PingControl {
        void ping(byte[] data);

        void pong();
    }

    private int connectTimeout;
    private byte[] ping;
    private PingControl control;
    private boolean running;

    public void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public void setPing(byte[] data) {
        ping = data;
    }

    public void setNativePingControl(PingControl control) {
        this.control = control;
    }

    public void init() {
        running = true;
    }

    public void destroyHeartBeat() {
        running = false;
        control = null;
    }
}
