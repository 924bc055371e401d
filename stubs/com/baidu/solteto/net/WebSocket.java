// Stand-in for com.baidu.solteto.net.WebSocket (QUIC network engine): a socket of the engine.
package com.baidu.solteto.net;

public interface WebSocket {
    boolean send(String text);

    void close(int code, String reason);
}
