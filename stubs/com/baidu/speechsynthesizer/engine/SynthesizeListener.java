// Stand-in for com.baidu.speechsynthesizer.engine.SynthesizeListener (online speech synthesis).
package com.baidu.speechsynthesizer.engine;

public interface SynthesizeListener {
    void onSynthesisError(SynthesizeEngine engine, int status);

    void onData(SynthesizeEngine engine, byte[] pcm, boolean hasPcmData);

    void onProgress(SynthesizeEngine engine, int progress);
}
