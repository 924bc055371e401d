// Stand-in for com.baidu.speech.asr.ASRListener (speech SDK: the recognizer's own callback target).
package com.baidu.speech.asr;

public interface ASRListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
