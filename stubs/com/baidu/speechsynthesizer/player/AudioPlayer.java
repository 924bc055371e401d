// Stand-in for com.baidu.speechsynthesizer.player.AudioPlayer (outside SDK).
package com.baidu.speechsynthesizer.player;

public class AudioPlayer {
}
