// Stand-in for com.baidu.speech.process.ProcessAudioManager (speech SDK: automatic gain control of the microphone; this build has no audio processing).
package com.baidu.speech.process;

public class ProcessAudioManager {
    private static final ProcessAudioManager INSTANCE = new ProcessAudioManager();
    private boolean enableAgc;

    public static ProcessAudioManager getInstance() {
        return INSTANCE;
    }

    public void setEnableAgc(boolean enable) {
        enableAgc = enable;
    }

    public boolean isEnableAgc() {
        return enableAgc;
    }

    public void init() {
    }
}
