// Stand-in for com.baidu.speechsynthesizer.publicutility.SpeechPlayerListener (speech synthesis SDK: the end of a playback).
package com.baidu.speechsynthesizer.publicutility;

public interface SpeechPlayerListener {
    void onFinished(SpeechPlayer player);

    void onError(SpeechPlayer player, SpeechError error);
}
