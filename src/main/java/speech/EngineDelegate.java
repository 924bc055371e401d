/*
 * Base class for the engine's state objects. It holds the owning engine and forwards requests that
 * behave the same in every state (mode, context, parameters, listener and verification) straight
 * to the engine's do-methods. Subclasses override the remaining operations for their state and use
 * setState to move the engine between states.
 */
package speech;

import android.content.Context;

import com.baidu.tts.f.g_2;
import com.baidu.tts.f.m_2;
import com.baidu.tts.n.j_2;

import com.baidu.hi.tts.TtsListener;
import ttsapi.TtsEngineApi;
import com.baidu.hi.elveren.VerifyResult;

/**
 * EngineDelegate，默认实现模式、上下文、参数、监听器及校验等通用请求，交由SpeechEngine处理。
 *
 */
public abstract class EngineDelegate implements TtsEngineApi {
    /**
     * This is the engine shared by the state objects; both states are built with it in its
     * constructor.
     */
    public SpeechEngine engine;

    public EngineDelegate(SpeechEngine speechEngine) {
        engine = speechEngine;
    }

    /**
     * Replaces the engine's current state, so every following public call on the engine is routed
     * to the given object.
     */
    public void setState(EngineDelegate state) {
        engine.setCurrentState(state);
    }

    @Override
    public void setMode(m_2 mode) {
        engine.doSetMode(mode);
    }

    @Override
    public void setContext(Context context) {
        engine.doSetContext(context);
    }

    @Override
    public int setParam(g_2 key, String value) {
        return engine.doSetParam(key, value);
    }

    @Override
    public m_2 getMode() {
        return engine.doGetMode();
    }

    @Override
    public TtsListener getListener() {
        return engine.doGetListener();
    }

    @Override
    public VerifyResult verify(m_2 mode) {
        return engine.doVerify(mode);
    }

    @Override
    public void setListener(TtsListener listener) {
        engine.doSetListener(listener);
    }

    @Override
    public j_2 getParams() {
        return engine.doGetParams();
    }
}
