// Stand-in for com.hpplay.sdk.source.protocol.DataChannel of the screen-cast SDK (not served):
// a TCP stream to a receiver, opened on first use.
package com.hpplay.sdk.source.protocol;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

public class DataChannel {
    /** The stream to the receiver; buffers are written straight to its socket channel. */
    public static class Output {
        private final SocketChannel channel;

        Output(SocketChannel channel) {
            this.channel = channel;
        }

        public SocketChannel getChannel() {
            return channel;
        }

        /** Writes go straight to the socket, so there is nothing buffered to flush. */
        public void flush() throws IOException {
            if (!channel.isOpen()) {
                throw new IOException("channel closed");
            }
        }
    }

    private static final int CONNECT_TIMEOUT_MS = 5000;

    public final String address;
    public final int port;
    private SocketChannel socket;
    private Output output;

    public DataChannel(String address, int port) {
        this.address = address;
        this.port = port;
    }

    public synchronized Output getOutput() throws IOException {
        if (output == null) {
            socket = SocketChannel.open();
            socket.socket().connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
            socket.socket().setTcpNoDelay(true);
            output = new Output(socket);
        }
        return output;
    }

    public Output getOutputStream() throws IOException {
        return getOutput();
    }

    public synchronized boolean isConnected() {
        return socket != null && socket.isConnected() && socket.isOpen();
    }

    public synchronized void close() {
        output = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            socket = null;
        }
    }
}
