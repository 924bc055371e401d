/*
 * Callbacks through which a speech-recognition session reports readiness, volume, temporary and
 * partial text, audio data, success, error and exit.
 */
package com.baidu.hi.voiceinput;

/**
 * Listener for Asr
 *
 */
public interface AsrListener {

    void asrFinishError(int errorCode, String message);

    void asrFinishSuccess();

    void asrPartialResult(CharSequence result, String asrWords);

    void asrPartialTemp(CharSequence temp);

    void asrReady();

    void asrVolume(int volumePercent);

    void asrExit();

    void readAudioData(byte[] dataBuffer);
}
