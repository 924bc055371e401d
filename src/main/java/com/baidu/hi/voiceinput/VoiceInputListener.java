/*
 * Callbacks for voice input: sending text, dismissing the board, temporary and final results,
 * start and exit.
 */
package com.baidu.hi.voiceinput;

/**
 * 点击语音按钮时 添加数据的监听
 */
public interface VoiceInputListener {

    boolean onMsgSender(String text);

    void dismissBoardListener(boolean isHoldKeyboard);

    void onTempVoice(CharSequence str);

    void onResultVoice(CharSequence str);

    boolean hasVoiceResult();

    void onVoiceStart();

    void onExist();
}
