// Stand-in for com.etsy.net.UnixDomainSocket of JUDS (Java Unix Domain Sockets, JNI, not served):
// a unix socket at a file path, here carried by Android's LocalSocket in the filesystem
// namespace instead of the JUDS native library.
package com.etsy.net;

import android.net.LocalSocket;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class UnixDomainSocket {
    /** Socket types as JUDS numbers them. */
    public static final int SOCK_DGRAM = 0;
    public static final int SOCK_STREAM = 1;

    protected final String socketFile;
    protected LocalSocket socket;

    protected UnixDomainSocket(String socketFile) {
        this.socketFile = socketFile;
    }

    public UnixDomainSocketInputStream getInputStream() {
        return new UnixDomainSocketInputStream();
    }

    public UnixDomainSocketOutputStream getOutputStream() {
        return new UnixDomainSocketOutputStream();
    }

    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Removes the socket file. */
    public void unlink() {
        new File(socketFile).delete();
    }

    public class UnixDomainSocketInputStream extends InputStream {
        @Override
        public int read() throws IOException {
            return socket.getInputStream().read();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return socket.getInputStream().read(b, off, len);
        }
    }

    public class UnixDomainSocketOutputStream extends OutputStream {
        @Override
        public void write(int b) throws IOException {
            socket.getOutputStream().write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            socket.getOutputStream().write(b, off, len);
        }
    }
}
