// Stand-in for com.baidu.cloud.media.player.IMediaPlayer (outside SDK).
package com.baidu.cloud.media.player;

public class IMediaPlayer {
}
