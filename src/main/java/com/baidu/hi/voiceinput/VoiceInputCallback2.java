package com.baidu.hi.voiceinput;

/**
 * VoiceInputCallback.
 */
public interface VoiceInputCallback2 {

    /**
     * 处理语音输入最终结果
     *
     * @param result 语音输入最终结果
     */
    void onTextReceived(String result);

    /**
     * 处理语音输入临时结果
     * @param result 语音输入临时结果
     */
    void onTextTemp(String result);

    /**
     * Cancel Voice
     */
    void onCancel();
}
