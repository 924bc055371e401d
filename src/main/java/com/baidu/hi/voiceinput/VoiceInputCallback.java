package com.baidu.hi.voiceinput;

/**
 * A screen that takes voice input into its own edit box: interim and final recognition text,
 * sending the text as a message, and the keyboard panel it dismisses when voice input starts.
 */
public interface VoiceInputCallback {

    /**
     * 语音输入最终结果
     */
    void onResultVoice(CharSequence result);

    /**
     * 语音输入临时结果
     */
    void onTempVoice(CharSequence result);

    /**
     * Sends the text; returns whether it was sent.
     */
    boolean onMsgSender(String msg);

    void onVoiceStart();

    void dismissBoardListener(boolean isChoosePic);

    boolean hasVoiceResult();
}
