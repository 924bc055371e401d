// Stand-in for com.baidu.cyberplayer.sdk.BVideoView (outside SDK).
package com.baidu.cyberplayer.sdk;

public class BVideoView {
}
