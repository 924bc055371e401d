// Stand-in for com.baidu.speech.EventManager (speech SDK: a recognizer, wake-up or upload engine driven by named events).
package com.baidu.speech;

public interface EventManager {
    void send(String name, String params, byte[] data, int offset, int length);

    void registerListener(IEventListener listener);

    void unregisterListener(IEventListener listener);
}
