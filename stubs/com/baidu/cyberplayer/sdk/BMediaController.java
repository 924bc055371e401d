// Stand-in for com.baidu.cyberplayer.sdk.BMediaController (outside SDK).
package com.baidu.cyberplayer.sdk;

public class BMediaController {
}
