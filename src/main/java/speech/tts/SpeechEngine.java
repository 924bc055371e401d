/*
 * Operations shared by OnlineTtsEngine and SpeechEngineProxy; the speak methods return an int
 * status that may be a SpeechErrorCodes value.
 */
package speech.tts;

import android.content.Context;

public interface SpeechEngine {
    void init(Context context);

    int speak(String speaker);

    int speakWithCallback(String speaker, SpeakCallback callback);

    void setConfig(SpeakConfig config);

    boolean isSpeaking();

    void cancel();
}
