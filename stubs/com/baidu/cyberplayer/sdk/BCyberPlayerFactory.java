// Stand-in for com.baidu.cyberplayer.sdk.BCyberPlayerFactory (outside SDK).
package com.baidu.cyberplayer.sdk;

public class BCyberPlayerFactory {
}
