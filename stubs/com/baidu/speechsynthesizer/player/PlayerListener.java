// Stand-in for com.baidu.speechsynthesizer.player.PlayerListener (online speech synthesis).
package com.baidu.speechsynthesizer.player;

public interface PlayerListener {
    void onStart(Player player);
    void onProgress(Player player, int progress);
    void onPause(Player player);
    void onResume(Player player);
    void onFinish(Player player);
    void onPlayerError(Player player, int status);
}
