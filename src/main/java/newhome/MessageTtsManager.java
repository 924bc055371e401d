/*
 * Lazily creates one shared manager that asks the TTS plugin's speech engine, fetched for the
 * application context on each call, whether it is speaking and stops it.
 */
package newhome;

import com.baidu.hi.HiApplication;

import speech.tts.SpeechEngineProxy;

/**
 * 消息朗读：消息的语音播报走 TTS 插件的合成引擎，这里查询与打断它。
 */
public class MessageTtsManager {

    public static volatile MessageTtsManager instance;

    /**
     * Double-checked locking on the volatile field lets only the first caller build the instance;
     * later calls return it without taking the lock.
     */
    public static MessageTtsManager getInstance() {
        if (instance == null) {
            synchronized (MessageTtsManager.class) {
                if (instance == null) {
                    instance = new MessageTtsManager();
                }
            }
        }
        return instance;
    }

    public boolean isSpeaking() {
        return SpeechEngineProxy.getInstance(HiApplication.context).isSpeaking();
    }

    public void cancel() {
        SpeechEngineProxy.getInstance(HiApplication.context).cancel();
    }
}
