// Stand-in for com.baidu.cyberplayer.sdk.BCyberPlayerFactory (video player SDK).
package com.baidu.cyberplayer.sdk;

public class BCyberPlayerFactory {
    public static BEngineManager createEngineManager() {
        return new BEngineManager();
    }
}
