// Stand-in for proxy.intercept.ProxyServer (OkHttp-based local proxy server SDK): binds the loopback port the proxy listens on.
package proxy.intercept;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import okhttp3.OkHttpClient;

public class ProxyServer {
    private final int port;
    private final OkHttpClient client;
    private ServerSocket serverSocket;

    public ProxyServer(int port, OkHttpClient.Builder builder) {
        this.port = port;
        this.client = builder.build();
    }

    public synchronized void start() throws IOException {
        if (serverSocket == null) {
            serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
                // already closed
            }
            serverSocket = null;
        }
        client.dispatcher().cancelAll();
    }
}
