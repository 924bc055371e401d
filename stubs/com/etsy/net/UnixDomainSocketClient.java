// Stand-in for com.etsy.net.UnixDomainSocketClient of JUDS (not served; the tree names it a_2):
// connects to the unix socket file in the given directory; throws IOException when nothing
// listens there.
package com.etsy.net;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;

public class UnixDomainSocketClient extends UnixDomainSocket {
    public UnixDomainSocketClient(String socketDir, String socketFile, int socketType) throws IOException {
        super(socketFile);
        LocalSocket s = new LocalSocket(socketType == SOCK_DGRAM ? LocalSocket.SOCKET_DGRAM : LocalSocket.SOCKET_STREAM);
        try {
            s.connect(new LocalSocketAddress(socketFile, LocalSocketAddress.Namespace.FILESYSTEM));
        } catch (RuntimeException e) {
            throw new IOException("cannot connect to " + socketFile, e);
        }
        socket = s;
    }
}
