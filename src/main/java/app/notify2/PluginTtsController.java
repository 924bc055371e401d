/*
 * Text-to-speech controller that sends each request to a plugin as an action string, with an
 * optional payload and result listener. It keeps no state except the lazily created singleton. The
 * plugin reports back with integer codes and string messages; dispatchCallback maps them onto
 * TtsSpeakCallback, and updateSpeakingState maps them onto a speaking flag.
 */
package app.notify2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.plugin.HiPluginImpl;
import com.baidu.hi.tts.TTsConfig;
import com.baidu.hi.utils.LogUtil;

public class PluginTtsController implements TtsController{

    public static final String ACTION_INIT = "init";
    public static final String ACTION_CONFIG = "config";
    public static final String ACTION_SPEAK = "speak";
    public static final String ACTION_CANCEL = "cancel";
    public static final String ACTION_IS_SPEAKING = "is_speaking";

    /****************TTS回调标记*****************/


    public static final int CODE_IS_SPEAKING_RESULT = 10001;

    /**
     * Reported to the listener when playback starts; dispatchCallback maps it to start().
     */
    public static final int CODE_START_CALLBACK = 10002;

    /**
     * Its message "1" means speaking, and any other message means stopped.
     */
    public static final int CODE_SPEAKING_CHANGED = 10003;

    /**
     * volatile is needed so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    public static volatile PluginTtsController instance;

    public static final String TAG = "ASR_DEBUG::TTSCore";

    public static PluginTtsController getInstance(){
        if (instance == null){
            synchronized (PluginTtsController.class){
                if(instance  == null){
                    instance = new PluginTtsController();
                }
            }
        }
        return instance;
    }

    @Override
    public void sendConfig(String cfg) {
        HiPluginImpl.getInstance().startTTsPlugin(HiApplication.context, ACTION_CONFIG, cfg, null);
    }

    @Override
    public void cancel() {
        HiPluginImpl.getInstance().startTTsPlugin(HiApplication.context, ACTION_CANCEL, null, null);
    }

    @Override
    public void setConfig(TTsConfig config) {
        // The config object is serialized to JSON and sent as the config payload.
        sendConfig(JSON.toJSONString(config));
    }

    @Override
    public void speakRes(@StringRes int resourceId) {
        String text = HiApplication.context.getString(resourceId);
        speak(text);
    }

    @Override
    public void init(Context context) {
        HiPluginImpl.getInstance().startTTsPlugin(context, ACTION_INIT, null, null);
    }

    @Override
    public void speak(String text) {
        // Null or empty text is logged and dropped without reaching the plugin.
        if(TextUtils.isEmpty(text)){
            LogUtil.e(TAG, "1.speaker can not is null.");
            return;
        }
        HiPluginImpl.getInstance().startTTsPlugin(HiApplication.context, ACTION_SPEAK, text, null);
    }

    @Override
    public void speakWithCallback(String text, final TtsSpeakCallback callback) {
        if(TextUtils.isEmpty(text)){
            LogUtil.e(TAG, "1.speaker can not is null.");
            return;
        }
        // With a null callback no listener is passed, so the plugin gets the same request as from
        // speak.
        HiPluginImpl.getInstance().startTTsPlugin(HiApplication.context, ACTION_SPEAK, text,
                callback == null ? null : (code, message) -> dispatchCallback(callback, code, message));
    }

    public static void dispatchCallback(TtsSpeakCallback callback, int code, String message){
        // Codes other than start and speaking-changed, including CODE_IS_SPEAKING_RESULT, are
        // ignored.
        switch (code){
            case CODE_START_CALLBACK:
                callback.start();
                break;
            case CODE_SPEAKING_CHANGED:
                callback.onSpeakingChanged("1".equals(message));
                break;
        }
    }

    @Override
    public void speakResWithCallback(@StringRes int resourceId, TtsSpeakCallback callback) {
        String text = HiApplication.context.getString(resourceId);
        speakWithCallback(text, callback);
    }

    public boolean isSpeaking() {
        // The one-element array lets the lambda write a value that the method then reads. False is
        // returned unless a CODE_IS_SPEAKING_RESULT reply with message "1" arrives before
        // startTTsPlugin returns.
        final boolean[] b = new boolean[]{false};
        HiPluginImpl.getInstance().startTTsPlugin(HiApplication.context, ACTION_IS_SPEAKING, null,
                (code, message) -> updateSpeakingState(b, code, message));
        return b[0];
    }
    public static void updateSpeakingState(boolean[] b, int code, String message){
        if(code == CODE_IS_SPEAKING_RESULT){
            b[0] = "1".equals(message);
        }
    }
}
