// Stand-in for org.webrtc.audio.JavaAudioDeviceModule of the vendor-modified WebRTC (the app's media engine; not served):
// the audio recording error callback types.
package org.webrtc.audio;

public class JavaAudioDeviceModule {
    public enum AudioRecordStartErrorCode {
        AUDIO_RECORD_START_EXCEPTION,
        AUDIO_RECORD_START_STATE_MISMATCH
    }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }
}
