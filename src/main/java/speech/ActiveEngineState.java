/*
 * Serves the engine after initialization has succeeded. Each request goes to the engine's matching
 * do-method, which acts on the synthesis pipeline that doInit built, so no initialization check is
 * made here. Release is the only call in this class that changes state. It tears the pipeline down
 * and returns the engine to its uninitialized state, so a later initTts builds a fresh pipeline.
 */
package speech;

import com.baidu.tts.n.i_2;

import request.EnglishModelParameter;
import request.GlobalParameter;
import request.ModelParameter;
import ttsapi.AudioPlayManager;

/**
 * ActiveEngineState，初始化完毕后SpeechEngine切换到该状态，请求交由SpeechEngine的合成流水线处理。
 *
 */
public class ActiveEngineState extends EngineDelegate {

    public ActiveEngineState(SpeechEngine speechEngine) {
        super(speechEngine);
    }

    @Override
    public AudioPlayManager initTts() {
        // The engine is already initialized, so nothing is rebuilt. Null is also what a successful
        // first init returns, so callers see success.
        return null;
    }

    @Override
    public void pause() {
        engine.doPause();
    }

    @Override
    public void resume() {
        engine.doResume();
    }

    @Override
    public void stop() {
        engine.doStop();
    }

    @Override
    public void release() {
        engine.doRelease();
        // After the switch, requests reach the uninitialized state, which stores audio settings or
        // reports an error instead of calling the released pipeline.
        setState(engine.getUninitializedState());
    }

    @Override
    public int setStereoVolume(float f, float f2) {
        return engine.doSetStereoVolume(f, f2);
    }

    @Override
    public int setAudioStreamType(int i) {
        // Unlike stereo volume, this goes through the engine's try block, so a failure comes back
        // as -1 instead of an exception.
        return engine.doSetAudioStreamType(i);
    }

    @Override
    public void loadCustomResource(i_2 resource) {
        engine.doLoadCustomResource(resource);
    }

    @Override
    public int synthesize(GlobalParameter globalParameter) {
        return engine.doSynthesize(globalParameter);
    }

    @Override
    public int loadModel(ModelParameter modelParameter) {
        return engine.doLoadModel(modelParameter);
    }

    @Override
    public int speak(GlobalParameter globalParameter) {
        return engine.doSpeak(globalParameter);
    }

    @Override
    public int loadEnglishModel(EnglishModelParameter englishModelParameter) {
        return engine.doLoadEnglishModel(englishModelParameter);
    }

    @Override
    public int setAudioSampleRate(int i) {
        return engine.doSetAudioSampleRate(i);
    }

    @Override
    public int setAudioAttributes(int i, int i2) {
        return engine.doSetAudioAttributes(i, i2);
    }

    @Override
    public void freeCustomResource(i_2 resource) {
        engine.doFreeCustomResource(resource);
    }
}
