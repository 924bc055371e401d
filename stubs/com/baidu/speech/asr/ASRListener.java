// Stand-in for com.baidu.speech.asr.ASRListener (speech SDK: the recognizer's own callback target).
// The form with a last-packet flag is, unless a listener needs the flag, the plain event.
package com.baidu.speech.asr;

public interface ASRListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);

    default void onEvent(String name, String params, byte[] data, int offset, int length, boolean last) {
        onEvent(name, params, data, offset, length);
    }
}
