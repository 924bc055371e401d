/*
 * Lazily created process-wide singleton that forwards each SpeechEngine call unchanged to one
 * OnlineTtsEngine.
 */
package speech.tts;

import android.content.Context;

public class SpeechEngineProxy implements SpeechEngine {

    public static volatile SpeechEngineProxy instance;

    //播放器
    public SpeechEngine engine;

    public SpeechEngineProxy(Context context) {
        // Building the engine already starts its background init; a later init call returns early
        // once that has finished.
        this.engine = new OnlineTtsEngine(context.getApplicationContext());
    }

    /**
     * Double-checked locking on a volatile field creates one instance. The context of the first
     * call is used, and contexts passed later are ignored.
     */
    public static SpeechEngineProxy getInstance(Context context) {
        if (instance == null) {
            synchronized (SpeechEngineProxy.class) {
                if (instance == null) {
                    instance = new SpeechEngineProxy(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        engine.init(context);
    }

    @Override
    public int speak(String speaker) {
        return engine.speak(speaker);
    }

    @Override
    public int speakWithCallback(String speaker, SpeakCallback callback) {
        return engine.speakWithCallback(speaker, callback);
    }

    @Override
    public void setConfig(SpeakConfig config) {
        engine.setConfig(config);
    }

    @Override
    public boolean isSpeaking() {
        return engine.isSpeaking();
    }

    @Override
    public void cancel() {
        engine.cancel();
    }

}
