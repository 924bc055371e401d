// Stand-in for com.baidu.cyberplayer.sdk.BEngineManager (outside SDK).
package com.baidu.cyberplayer.sdk;

public class BEngineManager {
}
