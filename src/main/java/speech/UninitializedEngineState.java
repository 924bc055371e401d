/*
 * Handles requests before initialization or after release. initTts runs the engine's init and
 * decides whether to switch to the active state. Audio settings are stored in the parameter object
 * that the next init hands to the pipeline. Requests that need a pipeline go to
 * notifyUninitialized, which throws when no listener is set; with a listener, it sends an error
 * event and returns -1.
 */
package speech;

import com.baidu.tts.f.n_2;
import com.baidu.tts.n.i_2;
import com.baidu.tts.n.j_2;

import request.EnglishModelParameter;
import request.GlobalParameter;
import request.ModelParameter;
import ttsapi.AudioPlayManager;

/**
 * UninitializedEngineState，未初始化时的状态：初始化请求执行初始化，音频设置写入参数，其余请求返回未初始化错误。
 *
 */
public class UninitializedEngineState extends EngineDelegate {

    public UninitializedEngineState(SpeechEngine speechEngine) {
        super(speechEngine);
    }

    @Override
    public AudioPlayManager initTts() {
        // A null result switches the engine to active. A non-null result also switches when its
        // error type is the mixed-mode kind. Any other error, or one without a code, leaves the
        // engine uninitialized so that initTts can be retried.
        AudioPlayManager result = engine.doInit();
        if (result != null) {
            n_2 errorCode = result.getErrorCode();
            if (errorCode != null) {
                n_2.a_2 errorType = errorCode.a();
                if (n_2.a_2.MIX_ERROR.equals(errorType)) {
                    // 选择当前engine为active形式
                    setState(engine.getActiveState());
                }
            }
        } else {
            setState(engine.getActiveState());
        }
        return result;
    }

    @Override
    public void pause() {
        // Without a listener this throws IllegalStateException instead of failing quietly; the
        // same holds for resume, stop and the resource calls.
        engine.notifyUninitialized();
    }

    @Override
    public void resume() {
        engine.notifyUninitialized();
    }

    @Override
    public void stop() {
        engine.notifyUninitialized();
    }

    @Override
    public int setStereoVolume(float f, float f2) {
        // The settings are only recorded for a later init; this always returns 0 and validates
        // nothing.
        j_2 params = engine.getParams();
        com.baidu.tts.b.b.b.b_2.a_2 audioConfig = params.e();
        audioConfig.a(f);
        audioConfig.b(f2);
        return 0;
    }

    @Override
    public int setAudioStreamType(int i) {
        j_2 params = engine.getParams();
        com.baidu.tts.b.b.b.b_2.a_2 audioConfig = params.e();
        audioConfig.d(i);
        return 0;
    }

    @Override
    public void loadCustomResource(i_2 resource) {
        engine.notifyUninitialized();
    }

    @Override
    public int loadModel(ModelParameter modelParameter) {
        return engine.notifyUninitialized();
    }

    @Override
    public int speak(GlobalParameter globalParameter) {
        return engine.notifyUninitialized();
    }

    @Override
    public int loadEnglishModel(EnglishModelParameter englishModelParameter) {
        return engine.notifyUninitialized();
    }

    @Override
    public int setAudioSampleRate(int i) {
        j_2 params = engine.getParams();
        com.baidu.tts.b.b.b.b_2.a_2 audioConfig = params.e();
        // This uses the same setter name as the stereo value; the int argument selects a different
        // overload.
        audioConfig.a(i);
        return 0;
    }

    @Override
    public int setAudioAttributes(int i, int i2) {
        j_2 params = engine.getParams();
        com.baidu.tts.b.b.b.b_2.a_2 audioConfig = params.e();
        // Both attribute values are written into the same audio configuration object before init.
        audioConfig.b(i);
        audioConfig.c(i2);
        return 0;
    }

    @Override
    public void freeCustomResource(i_2 resource) {
        engine.notifyUninitialized();
    }

    @Override
    public int synthesize(GlobalParameter globalParameter) {
        return engine.notifyUninitialized();
    }

    @Override
    public void release() {
        // 未初始化，无需释放
    }
}
