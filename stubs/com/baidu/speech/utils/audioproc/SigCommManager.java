// Stand-in for com.baidu.speech.utils.audioproc.SigCommManager (speech SDK: audio watermarks; this build writes none and reads none).
package com.baidu.speech.utils.audioproc;

public class SigCommManager {
    private static final SigCommManager INSTANCE = new SigCommManager();

    public static SigCommManager getInstance() {
        return INSTANCE;
    }

    /** Leaves the PCM as it is and keeps the watermark position. */
    public int addTagToPcmCycle(byte[] pcm, int index) {
        return index;
    }

    /** No watermark is found: -1. */
    public int getTagFromPCM(byte[] pcm) {
        return -1;
    }
}
