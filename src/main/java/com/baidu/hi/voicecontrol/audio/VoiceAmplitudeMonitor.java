package com.baidu.hi.voicecontrol.audio;

/**
 * Latest input volume of the voice command session, 0 to 100 as the recogniser reports it; 0 while
 * nothing is heard.
 */
public class VoiceAmplitudeMonitor {
    private static final VoiceAmplitudeMonitor INSTANCE = new VoiceAmplitudeMonitor();

    private volatile float volume;

    public static VoiceAmplitudeMonitor getInstance() {
        return INSTANCE;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0, Math.min(100, volume));
    }
}
