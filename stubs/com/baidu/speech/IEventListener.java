// Stand-in for com.baidu.speech.IEventListener (speech recognition SDK): recognizer events.
package com.baidu.speech;

public interface IEventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
