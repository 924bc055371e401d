/*
 * A text-to-speech engine built as a state machine. Each public API method forwards to
 * currentState. Before initialization, that state either rejects the request or stores it; once
 * active, it calls back into the do-methods that act on the synthesis pipeline. initTts must come
 * first: it runs doInit, which picks an engine from the mode and builds the audio player and
 * pipeline from the shared parameter object. On success it switches to the active state. The mode,
 * listener and parameter object are shared by both states, while release tears down the pipeline
 * and global runtime and replaces the parameters.
 */
package speech;

import android.content.Context;

import com.baidu.tts.f.g_2;
import com.baidu.tts.f.m_2;
import com.baidu.tts.f.n_2;
import com.baidu.tts.n.h_2;
import com.baidu.tts.n.i_2;
import com.baidu.tts.n.j_2;

import audio.AudioPlayer;
import audio.DefaultAudioPlayer;
import com.baidu.hi.tts.TtsListener;
import error.ErrorFactory;
import factory.EngineFactory;
import request.EnglishModelParameter;
import request.GlobalParameter;
import request.ModelParameter;
import runtime.TtsRuntime;
import synth.SynthEngine;
import synthesis.PipelineConfig;
import synthesis.SynthesisPipeline;
import ttsapi.AudioPlayManager;
import ttsapi.TtsEngineApi;
import verify.VerifyManager;
import com.baidu.hi.elveren.VerifyResult;

/**
 * 语音合成引擎，供合成SDK供用户调用，用户通过调用这个类的接口实现语音合成。
 *
 */
public class SpeechEngine implements TtsEngineApi {
    public UninitializedEngineState uninitializedState;
    public ActiveEngineState activeState;
    /**
     * Volatile, so a state switch made by initTts or release on one thread is seen by calls on
     * another thread.
     */
    public volatile EngineDelegate currentState;

    /**
     * Null until setMode is called; doInit then falls back to online.
     */
    public m_2 mode;
    public j_2 config;
    /**
     * Built by doInit. The do-methods that dereference it without a check are called from the
     * active state.
     */
    public SynthesisPipeline pipeline;
    public TtsListener listener;

    public SpeechEngine() {
        config = new j_2();
        uninitializedState = new UninitializedEngineState(this);
        activeState = new ActiveEngineState(this);
        // The engine starts uninitialized, so pause, resume, stop, speak, synthesize and the model
        // or resource calls report an error until initTts succeeds.
        currentState = uninitializedState;
    }

    public int doSetParam(g_2 key, String value) {
        // Writes into the current parameter object and returns its result code; 0 is returned only
        // if no parameter object exists.
        if (config != null) {
            return config.a(key, value);
        } else {
            return 0;
        }
    }

    public AudioPlayManager doInit() {
        if (mode == null) {
            mode = m_2.ONLINE;
        }

        if (config == null) {
            config = new j_2();
        }

        AudioPlayManager out = TtsRuntime.getInstance().getInitError();
        assert out == null;

        SynthEngine player = null;
        com.baidu.tts.o.a_2 params = null;
        // Each mode pairs an engine type with its own subset of the parameters. For example,
        // OFFLINE creates the offline engine and takes config.d().
        switch (mode) {
            case ONLINE:
                player = EngineFactory.getInstance().createEngine(com.baidu.tts.f.f_2.ONLINE);
                params = config.c();
                break;
            case OFFLINE:
                player = EngineFactory.getInstance().createEngine(com.baidu.tts.f.f_2.OFFLINE);
                params = config.d();
                break;
            case MIX:
                player = EngineFactory.getInstance().createEngine(com.baidu.tts.f.f_2.MIX);
                params = config.a();
                break;
        }

        // A missing engine or parameter subset, including a mode that matches no case, returns an
        // error built from the uninitialized code without creating a pipeline.
        if (player == null) {
            n_2 notAvailable = n_2.TTS_UNINITIAL;
            out = ErrorFactory.getInstance().createError(notAvailable);
            return out;
        } else if (params == null) {
            n_2 notSetInfo = n_2.TTS_UNINITIAL;
            out = ErrorFactory.getInstance().createError(notSetInfo);
            return out;
        }

        player.setParams(params);

        AudioPlayer audioPlayer = new DefaultAudioPlayer();
        audioPlayer.setParams(config.b());
        // The pipeline receives the whole parameter object, which includes audio settings stored
        // while the engine was uninitialized.
        PipelineConfig normal = new PipelineConfig(player, audioPlayer, config);

        pipeline = new SynthesisPipeline();
        pipeline.setConfig(normal);
        // A listener set before init is attached here; one set later is pushed to the pipeline by
        // doSetListener.
        if (listener != null) {
            pipeline.setListener(listener);
        }

        // A null result means success, and the uninitialized state then switches to active.
        out = pipeline.init();
        return out;
    }

    /**
     * Frees the pipeline and the shared verify and runtime singletons. It then swaps in a fresh
     * parameter object, so every parameter and audio setting must be set again. The mode and
     * listener are kept.
     */
    public void doRelease() {
        pipeline.release();
        VerifyManager.getInstance().release();
        TtsRuntime.getInstance().release();
        config = new j_2();
    }

    /**
     * This is the uninitialized state's shared response to any request that needs a pipeline.
     */
    public int notifyUninitialized() {
        // 未初始化：如果没有listener，就必须在这里抛出异常了。而有了listener，就通过listener通知错误。
        if (listener == null) {
            throw new IllegalStateException(n_2.TTS_UNINITIAL.c());
        }

        n_2 error = n_2.TTS_UNINITIAL;
        AudioPlayManager errorPlayManager = ErrorFactory.getInstance().createError(error);
        notifyError(errorPlayManager);
        // -1 is the failure code returned to callers of speak, synthesize and the model-loading
        // methods.
        return -1;
    }

    public int doSetStereoVolume(float f, float f2) {
        // There is no exception guard here, unlike the other audio setters.
        return pipeline.setStereoVolume(f, f2);
    }

    public int doSetAudioStreamType(int i) {
        // -1 remains the result if any link in the chain is null or the player call throws.
        int result = -1;
        try {
            result = pipeline.getCurrentState().getAudioPlayer().setAudioStreamType(i);
        } catch (Exception e) {
            // 任何异常都按失败处理
        }

        return result;
    }

    @Override
    public AudioPlayManager initTts() {
        // Before init this runs doInit; once active, it returns null without rebuilding anything.
        return currentState.initTts();
    }

    public void doLoadCustomResource(i_2 resource) {
        pipeline.loadCustomResource(resource);
    }

    @Override
    public void pause() {
        currentState.pause();
    }

    public int doSynthesize(GlobalParameter globalParameter) {
        return pipeline.synthesize(globalParameter);
    }

    @Override
    public void resume() {
        currentState.resume();
    }

    public int doLoadModel(ModelParameter modelParameter) {
        return pipeline.loadModel(modelParameter);
    }

    @Override
    public void stop() {
        currentState.stop();
    }

    public int doSpeak(GlobalParameter globalParameter) {
        return pipeline.speak(globalParameter);
    }

    @Override
    public void release() {
        currentState.release();
    }

    public int doLoadEnglishModel(EnglishModelParameter englishModelParameter) {
        return pipeline.loadEnglishModel(englishModelParameter);
    }

    public void doSetListener(TtsListener newListener) {
        // A null or identical listener is ignored, so this cannot clear the listener. A new
        // listener reaches the pipeline at once if the pipeline exists.
        if (newListener != null && newListener != listener) {
            this.listener = newListener;
            if (pipeline != null) {
                pipeline.setListener(newListener);
            }
        }
    }

    public int doSetAudioSampleRate(int i) {
        // Uses the same failure handling as the stream type: the result is -1 unless the player
        // call returns normally.
        int result = -1;
        try {
            result = pipeline.getCurrentState().getAudioPlayer().setAudioSampleRate(i);
        } catch (Exception e) {
            // 任何异常都按失败处理
        }

        return result;
    }

    public int doSetAudioAttributes(int i, int i2) {
        // Uses the same failure handling again; both attribute values go to the player in a single
        // call.
        int result = -1;
        try {
            result = pipeline.getCurrentState().getAudioPlayer().setAudioAttributes(i, i2);
        } catch (Exception e) {
            // 任何异常都按失败处理
        }

        return result;
    }

    public void dispatchEvent(h_2 event) {
        // Events are dropped when no listener is set.
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    public UninitializedEngineState getUninitializedState() {
        return uninitializedState;
    }

    public void doSetContext(Context context) {
        TtsRuntime.getInstance().setContext(context);
    }

    public void doSetMode(m_2 mode) {
        this.mode = mode;
    }

    public void notifyError(AudioPlayManager error) {
        // Wraps the error into an event so that it travels through the listener's onEvent.
        h_2 synthesisEvent = h_2.b(error);
        dispatchEvent(synthesisEvent);
    }

    public void setCurrentState(EngineDelegate state) {
        currentState = state;
    }

    public VerifyResult doVerify(m_2 mode) {
        // Checks the given mode against the current parameter object, whatever state the engine is
        // in.
        return VerifyManager.getInstance().verify(mode, config);
    }

    public ActiveEngineState getActiveState() {
        return activeState;
    }

    public void doPause() {
        pipeline.pause();
    }

    public void doResume() {
        pipeline.resume();
    }

    public void doStop() {
        pipeline.stop();
    }

    public void doFreeCustomResource(i_2 resource) {
        pipeline.freeCustomResource(resource);
    }

    @Override
    public int speak(GlobalParameter globalParameter) {
        return currentState.speak(globalParameter);
    }

    public TtsListener doGetListener() {
        return this.listener;
    }

    public m_2 doGetMode() {
        return this.mode;
    }

    public j_2 doGetParams() {
        return this.config;
    }

    public boolean isActive() {
        // An identity check against the single active-state instance created in the constructor.
        return activeState == currentState;
    }

    @Override
    public m_2 getMode() {
        // From here on, each public method just hands off to the current state.
        return currentState.getMode();
    }

    @Override
    public int setParam(g_2 key, String value) {
        return currentState.setParam(key, value);
    }

    @Override
    public int setAudioSampleRate(int i) {
        return currentState.setAudioSampleRate(i);
    }

    @Override
    public int setStereoVolume(float f, float f2) {
        return currentState.setStereoVolume(f, f2);
    }

    @Override
    public j_2 getParams() {
        return currentState.getParams();
    }

    @Override
    public TtsListener getListener() {
        return currentState.getListener();
    }

    @Override
    public void loadCustomResource(i_2 resource) {
        currentState.loadCustomResource(resource);
    }

    @Override
    public void setListener(TtsListener newListener) {
        currentState.setListener(newListener);
    }

    @Override
    public int setAudioStreamType(int i) {
        return currentState.setAudioStreamType(i);
    }

    @Override
    public void setContext(Context context) {
        currentState.setContext(context);
    }

    @Override
    public int loadModel(ModelParameter modelParameter) {
        return currentState.loadModel(modelParameter);
    }

    @Override
    public int loadEnglishModel(EnglishModelParameter englishModelParameter) {
        return currentState.loadEnglishModel(englishModelParameter);
    }

    @Override
    public void freeCustomResource(i_2 resource) {
        currentState.freeCustomResource(resource);
    }

    @Override
    public int setAudioAttributes(int i, int i2) {
        return currentState.setAudioAttributes(i, i2);
    }

    @Override
    public void setMode(m_2 mode) {
        currentState.setMode(mode);
    }

    @Override
    public int synthesize(GlobalParameter globalParameter) {
        return currentState.synthesize(globalParameter);
    }

    @Override
    public VerifyResult verify(m_2 mode) {
        return currentState.verify(mode);
    }

}
