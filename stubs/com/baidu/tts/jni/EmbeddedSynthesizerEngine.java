// Stand-in for com.baidu.tts.jni.EmbeddedSynthesizerEngine (speech synthesis SDK, native). The native
// engine is not here; it reports no engine parameters.
package com.baidu.tts.jni;

public class EmbeddedSynthesizerEngine {
    public static String bdTTSGetEngineParam() {
        return "{}";
    }
}
