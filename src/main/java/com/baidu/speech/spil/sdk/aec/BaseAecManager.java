/*
 * Declares calls for reference frames, energy info, initialization, reset and frame processing.
 * Each body here returns a fixed value, such as false, 0, -1, -10 or null, and keeps no state
 * between calls.
 */
package com.baidu.speech.spil.sdk.aec;

public class BaseAecManager {
    public static final String TAG = "AecManager";

    /**
     * Delegates to the subclass holder, so BaseAecManager.getInstance() and
     * AecManager.getInstance() return the same object.
     */
    public static BaseAecManager getInstance() {
        return AecManager.getInstance();
    }

    public void free() { return; }

    public float[] getAecEnergyInfo() {
        return null;
    }

    public int resetEnergyInfo() { return -10;}

    public void resetDebug () {}

    public void setRefFrame() {}

    public void setRefPrechargeFrame() {}

    public void setRefFrame(int more) {}

    public boolean getHaveRef() { return false;}

    public int getRefSampleRate() { return -1;}

    public boolean init(String modelPath, boolean bEnableAEC){ return false; }

    public int process(byte[] nearend,byte[] out,int nearendSamples,int samplerate, int frame, long baiduAecPcmsourceId) { return 0; }

    public void setRefChannel(int channel) { return; }

    public void resetAEC(int modle) { return; }
}
