/*
 * Plugin entry point that maps a method name to a call on the SpeechEngineProxy singleton, fetched
 * from the given context on each invocation. config parses a JSON string into a SpeakConfig, and
 * speak treats the parameters string itself as the text. Start, finish and speaking-state answers
 * go back through PluginResultCallback.onResult with the codes below.
 */
package speech.tts;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.PluginInterface;
import plugin.PluginListener;
import plugin.PluginResultCallback;

public class TtsPlugin implements PluginInterface {

    public static final String METHOD_INIT = "init";
    public static final String METHOD_CONFIG = "config";
    public static final String METHOD_SPEAK = "speak";
    public static final String METHOD_CANCEL = "cancel";
    public static final String METHOD_IS_SPEAKING = "is_speaking";

    /*******************************回调结果码定义**********************************/

    public static final int RESULT_SPEAKING_STATE = 10001;
    /**
     * RESULT_SPEAK_START carries an empty string; RESULT_SPEAK_END carries "1" after an error and
     * "0" otherwise.
     */
    public static final int RESULT_SPEAK_START = 10002;
    public static final int RESULT_SPEAK_END = 10003;

    @Override
    public Set<String> getMethodList() {
        Set<String> methodList = new HashSet<>();
        methodList.add(METHOD_INIT);
        methodList.add(METHOD_CONFIG);
        methodList.add(METHOD_SPEAK);
        methodList.add(METHOD_CANCEL);
        methodList.add(METHOD_IS_SPEAKING);
        return methodList;
    }

    @Override
    public void invoke(Context context, String namespace, String method, String parameters, final PluginResultCallback callback, PluginListener[] otherListeners) {
        // Any other method name does nothing; a null name makes the String switch throw
        // NullPointerException.
        switch (method) {
            case METHOD_INIT:
                SpeechEngineProxy.getInstance(context).init(context);
                break;
            case METHOD_CONFIG:
                try {
                    JSONObject jsonObject = new JSONObject(parameters);
                    SpeakConfig config = new SpeakConfig();
                    //是否是女声
                    if (jsonObject.has("gender")) {
                        // Only the exact string "0" selects female; any other value, such as "1",
                        // selects male, and a missing key keeps the default.
                        config.female = "0".equals(jsonObject.getString("gender"));
                    }
                    //音频流类型
                    if (jsonObject.has("streamType")) {
                        config.streamType = jsonObject.getInt("streamType");
                    }
                    SpeechEngineProxy.getInstance(context).setConfig(config);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case METHOD_SPEAK:
                if (callback == null) {
                    // Passing no callback also clears any callback stored by an earlier speak
                    // call.
                    SpeechEngineProxy.getInstance(context).speak(parameters);
                } else {
                    // The engine's int status is discarded, so a refusal such as -1001 produces no
                    // onResult call.
                    SpeechEngineProxy.getInstance(context).speakWithCallback(parameters, new SpeakCallback() {
                        @Override
                        public void onFinish(boolean isError) {
                            callback.onResult(RESULT_SPEAK_END, isError ? "1" : "0");
                        }

                        @Override
                        public void start() {
                            callback.onResult(RESULT_SPEAK_START, "");
                        }
                    });
                }
                break;
            case METHOD_CANCEL:
                SpeechEngineProxy.getInstance(context).cancel();
                break;
            case METHOD_IS_SPEAKING:
                // The state is only reported when a callback is present; otherwise the call has no
                // effect.
                if (callback != null) {
                    callback.onResult(RESULT_SPEAKING_STATE, SpeechEngineProxy.getInstance(context).isSpeaking() ? "1" : "0");
                }
                break;
        }
    }
}
