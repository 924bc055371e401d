// Stand-in for com.baidu.turbonet.net.SoltetoEngine (network SDK: the engine request metrics are reported to; nothing is collected).
package com.baidu.turbonet.net;

public class SoltetoEngine {
    public void reportRequestMetrics(String url, String method, int netCode, int httpCode, long bytesReceived,
            long requestTime, long firstByteTime, long durationTime) {
    }
}
