// Stand-in for com.baidu.cyberplayer.sdk.BEngineManager (video player SDK): the engine's keys.
package com.baidu.cyberplayer.sdk;

public class BEngineManager {
    private String ak;
    private String sk;

    public void initCyberPlayerEngine(String accessKey, String secretKey) {
        ak = accessKey;
        sk = secretKey;
    }

    public boolean isInited() {
        return ak != null && sk != null;
    }
}
