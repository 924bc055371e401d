// Stand-in for com.baidu.tts.jni.EmbeddedSynthesizerEngine (outside SDK).
package com.baidu.tts.jni;

public class EmbeddedSynthesizerEngine {
}
