// Stand-in for com.baidu.speech.mediasdk.RTInterphone (real-time voice SDK, native). The native voice
// engine and its codec are not here: creating, starting and probing fail, and decoding a voice clip
// answers an error code.
package com.baidu.speech.mediasdk;

public class RTInterphone {
    public static final int ERROR_NO_ENGINE = -1;

    public interface RTInterPhoneListener {
        void onMediaStopped(int reason, String exception);

        void onNetworkQualityChanged(int quality);

        void onSpeakerChanged(int count, long[] users);

        void onLog(char level, String log);

        void OnNetworkProbeResponse(int port);
    }

    private RTInterPhoneListener listener;
    private boolean created;

    /** Decodes a voice clip to WAV; 0 on success. */
    public static int DecodeStream(String inPath, String wavPath) {
        return ERROR_NO_ENGINE;
    }

    public void setRTInterPhoneListener(RTInterPhoneListener l) { listener = l; }
    public void SetJniEnvForCallBack() { }

    public boolean Create() {
        created = false;
        return false;
    }

    /** Sets the engine's configuration (JSON); with no engine it is not taken. */
    public boolean Config(String json) { return false; }

    public boolean NetworkProbe() { return false; }
    public boolean Start() { return false; }
    public boolean Stop() { return !created; }

    public void Release() {
        created = false;
    }
}
