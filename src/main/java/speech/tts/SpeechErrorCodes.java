/*
 * Negative statuses speakWithCallback returns when it refuses text before reaching the
 * synthesizer.
 */
package speech.tts;

public interface SpeechErrorCodes {

    // 未初始化
    int ERROR_NOT_INITIALIZED = -1001;

    // 文本为空
    int ERROR_EMPTY_TEXT = -1002;
}
