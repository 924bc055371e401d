/*
 * Builds the signaling server address from an IP and a port. A non-empty debug override URL, if
 * set, replaces the built address.
 */
package com.baidu.speech.spil.sdk.comm;

import android.text.TextUtils;

import com.baidu.hi.utils.DebugSetConfig;

class SpilSignalServerUrl {
    private final String signalUrlIp;
    private final String signalURLPort;

    public SpilSignalServerUrl(String ip, String port) {
        this.signalUrlIp = ip;
        this.signalURLPort = port;
    }

    public String getSignalUrl() {
        String url = "bdqu://" + signalUrlIp + ":" + signalURLPort;
        String testUrl = DebugSetConfig.getInstance().getVoipServerUrl();
        if (!TextUtils.isEmpty(testUrl)) {
            url = testUrl;
        }
        return url;
    }
}
