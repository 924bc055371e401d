// Stand-in for com.baidu.cloud.media.player.BDCloudMediaPlayer (outside SDK).
package com.baidu.cloud.media.player;

public class BDCloudMediaPlayer {
}
