package com.baidu.hi.tts;

import com.baidu.tts.n.h_2;

/**
 * 语音合成播放的回调：开始、进度、出错、结束
 */
public interface TtsListener {
    void start();

    void onProgress(int charPos, String uttId);

    void error(String descInfo);

    void onFinish(boolean error);

    /**
     * Events the synthesis engine sends are its error events.
     */
    default void onEvent(h_2 event) {
        error(String.valueOf(event.error));
        onFinish(true);
    }
}
