// Stand-in for com.baidu.speechsynthesizer.player.Player (online speech synthesis): plays synthesised audio.
package com.baidu.speechsynthesizer.player;

public abstract class Player {
    public abstract void play();
    public abstract void pause();
    public abstract void stop();
    public abstract void setStreamType(int type);
}
