// Stand-in for com.baidu.speech.utils.audioproc.HPFManager (speech SDK: high-pass filter of the microphone; this build has no audio processing).
package com.baidu.speech.utils.audioproc;

public class HPFManager {
    private static final HPFManager INSTANCE = new HPFManager();
    private boolean enableHpf;

    public static HPFManager getInstance() {
        return INSTANCE;
    }

    public void setEnableHpf(boolean enable) {
        enableHpf = enable;
    }

    public void init() {
    }

    public void free() {
    }
}
