// Stand-in for com.baidu.speechsynthesizer.player.PlayerListener (outside SDK).
package com.baidu.speechsynthesizer.player;

public interface PlayerListener {
}
