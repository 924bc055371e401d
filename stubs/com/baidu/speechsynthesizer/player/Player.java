// Stand-in for com.baidu.speechsynthesizer.player.Player (outside SDK).
package com.baidu.speechsynthesizer.player;

public class Player {
}
