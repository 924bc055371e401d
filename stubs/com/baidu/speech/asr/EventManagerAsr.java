// Stand-in for com.baidu.speech.asr.EventManagerAsr (speech SDK: the recognition engine; this build has no recognizer, so events are ignored).
package com.baidu.speech.asr;

public class EventManagerAsr extends com.baidu.speech.EventManagerFactory.BaseEventManager {
    public EventManagerAsr() {
        this("asr");
    }

    public EventManagerAsr(String name) {
        super(name);
    }

    public void removeAsrAllListener() {
        removeAllListeners();
    }
}
