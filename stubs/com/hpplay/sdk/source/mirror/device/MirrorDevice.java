// Stand-in for com.hpplay.sdk.source.mirror.device.MirrorDevice of the screen-cast SDK (not served):
// a receiver of the multicast mirror: its address and data channel (alive while the channel can
// be opened), set up for mirroring before use. No RTSP exchange runs here: the receiver is tried
// over TCP; requestInfo and setupVideo report 0 when it answers and 10 when it cannot be reached.
package com.hpplay.sdk.source.mirror.device;

import com.hpplay.sdk.source.protocol.DataChannel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class MirrorDevice {
    public static final int OK = 0;
    public static final int UNREACHABLE = 10;
    private static final int TIMEOUT_MS = 3000;

    private final String ip;
    private final int port;
    private final DataChannel dataChannel;
    private boolean closed;
    private String startTime;
    private boolean videoReady;

    public MirrorDevice(String ip, int dataPort) {
        this.ip = ip;
        this.port = dataPort;
        this.dataChannel = new DataChannel(ip, dataPort);
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public DataChannel getDataChannel() {
        return dataChannel;
    }

    /** True while the receiver's data channel is open (opening it when needed). */
    public boolean sendHeartbeat() {
        if (closed) {
            return false;
        }
        try {
            dataChannel.getOutput().flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Closes the data channel; true when it was open. */
    public boolean disconnect() {
        boolean wasOpen = dataChannel.isConnected();
        dataChannel.close();
        return wasOpen;
    }

    public void close() {
        closed = true;
        dataChannel.close();
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    private boolean reachable() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(ip, port), TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public int requestInfo() {
        return reachable() ? OK : UNREACHABLE;
    }

    public int setupVideo(int videoPort) {
        videoReady = reachable();
        return videoReady ? OK : UNREACHABLE;
    }

    public boolean setupAudio() {
        return videoReady;
    }

    public boolean startRecord() {
        return videoReady;
    }
}
