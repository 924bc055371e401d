// Stand-in for com.baidu.cloud.media.player.IMediaPlayer (cloud media player): a player a render view binds to.
package com.baidu.cloud.media.player;

public interface IMediaPlayer {
}
