/*
 * Wraps the speech SDK's SpeechEventManager as one shared object that starts recognition, turns
 * SDK events into VoiceResultCodes callbacks for a single ResultListener, and builds up the
 * recognised text. onResult2 checks the microphone permission and then calls startAsr, which
 * builds the parameter map and restarts recognition with this object as the event listener.
 * onEvent then receives each state. Finished sentences accumulate in finalResult while
 * partialResult holds the sentence in progress, and both reset on asr.exit. getInstance replaces
 * the stored context on every call, and reportError reads its message strings from it.
 */
package com.baidu.hi.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.permission.PermissionGroups;
import app.permission.PermissionUtil;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.speech.IEventListener;
import com.baidu.speech.SpeechEventManager;

import java.util.HashMap;
import java.util.Map;

import account2.AccountManager2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别引擎
 */

public class VoicePresenter implements IEventListener, PresenterCallback {

    public static final String TAG = "VoicePresenter";

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile VoicePresenter instance;

    /**
     * Replaced on every getInstance call, so the most recent caller's context supplies the error
     * strings.
     */
    public Context context;

    /**
     * Latest interim text of the current sentence; empty between sentences.
     */
    public String partialResult = "";

    /**
     * Concatenation of every final sentence since the last asr.exit. A non-empty value also
     * silences "no match" errors.
     */
    public String finalResult = "";

    public ResultListener resultListener;

    /**
     * When true, partial callbacks carry only the newest piece of text instead of the whole
     * accumulated text.
     */
    public boolean sendDeltaOnly = false;

    /**
     * Creates the instance once under the class lock, but stores the given context on every call,
     * even when the instance already exists.
     */
    public static VoicePresenter getInstance(Context context) {
        if (instance == null) {
            synchronized (VoicePresenter.class) {
                if (instance == null) {
                    instance = new VoicePresenter();
                }
            }
        }
        instance.context = context;
        return instance;
    }

    /**
     * The payload is a String for every code except RESULT_AUDIO, which carries the raw audio byte
     * array.
     */
    public interface ResultListener {
        void onResult(int type, Object data);
    }

    /**
     * Without record-audio permission, this asks for the microphone group through the given
     * activity, or the top activity when that is null or finishing, and returns false without
     * starting. Null strings become empty because startAsr calls length on each.
     */
    @Override
    public boolean onResult2(Activity activity, boolean isHisInput,
                             String appId, String pid, String key, String url) {
        if (!PermissionUtil.hasRecordAudio(HiApplication.context)) {
            PermissionUtil.PermissionRequestImpl.of((activity == null || activity.isFinishing()) ? BaseActivity.getTopActivity() : activity)
                    .groups(new String[][]{PermissionGroups.MICROPHONE})
                    .setCallback(null)
                    .setMainThread(true)
                    .check2();
            return false;
        } else {
            startAsr(isHisInput, null == appId ? "" : appId, null == pid ? "" : pid, null == key ? "" : key, null == url ? "" : url);
            return true;
        }
    }

    /**
     * Maps the SDK error category to a message. Category 7 is silent once text exists, and
     * category 3 is split by sub-code: for example, code 3101 gives plugin_no_speaker and the
     * payload {"voice_error_code":3101,"voice_error_desc":...}. The JSON carries the sub-code, not
     * the category.
     */
    public final void reportError(int category, int code) {
        String errorDesc;
        switch (category) {
            case 1:
            case 2:
                errorDesc = context.getString(R.string.audio_network_hint);
                break;
            case 7:
                // 已有识别结果时不提示
                if (!TextUtils.isEmpty(finalResult)) {
                    return;
                }
                errorDesc = context.getString(R.string.plugin_no_match);
                break;
            case 9:
                errorDesc = context.getString(R.string.plugin_no_power);
                break;
            case 3:
                if (code == 3001) {
                    errorDesc = context.getString(R.string.plugin_record_error);
                } else if (code == 3003) {
                    errorDesc = context.getString(R.string.plugin_record_unavailable);
                } else if (code == 3101) {
                    errorDesc = context.getString(R.string.plugin_no_speaker);
                } else if (code == 3102) {
                    errorDesc = context.getString(R.string.plugin_speak_short);
                } else {
                    errorDesc = context.getString(R.string.plugin_voice_error);
                }
                break;
            default:
                errorDesc = context.getString(R.string.plugin_other_error);
                break;
        }
        JSONObject error = new JSONObject();
        try {
            error.put(VoiceResultCodes.ERROR_CODE_KEY, code);
            error.put(VoiceResultCodes.ERROR_DESC_KEY, errorDesc);
            resultListener.onResult(VoiceResultCodes.RESULT_ERROR, error.toString());
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Caller credentials are used only when appId, pid and key are all non-empty. With appId "a",
     * pid "" and key "k", all three fall back to the defaults for the input type, and for Hi input
     * the pid depends on the asr_model_update feature gate.
     */
    public final void startAsr(boolean isHisInput, String appId, String pId, String aKey, String url) {
        Map<String, Object> params = new HashMap<>();

        if (appId.length() > 0 && pId.length() > 0 && aKey.length() > 0) {
            params.put("appid", appId);
            params.put("pid", pId);
            params.put("key", aKey);
        } else {
            if (isHisInput) { //himobile
                params.put("appid", "YOUR_HI_APP_ID");
                params.put("pid", FeatureGatesLogic.getInstance().isFeatureEnabled("asr_model_update") ? "30003" : "30004");
                params.put("key", "YOUR_HI_APP_KEY");
            } else { //百度搜索采用独立appid
                params.put("appid", "YOUR_SEARCH_APP_ID");
                params.put("pid", "10004");
                params.put("key", "YOUR_SEARCH_APP_KEY");
            }
        }

        params.put("slot-data", true);
        // The endpoint timeout is set only for Hi input; search input keeps the SDK's own value.
        if (isHisInput) {
            params.put("vad.endpoint-timeout", 0);
        }

        // A caller-supplied server URL wins; an empty one selects the default endpoint.
        if (url.length() > 0) {
            params.put("decoder-server.url", url);
        } else {
            params.put("decoder-server.url", "https://vse.baidu.com/v2");
        }
        params.put("punctuation-mode", 0);
        params.put("vad", 2);
        params.put("decoder", 0);
        params.put("accept-audio-data", true);
        params.put("auth", false);
        params.put("contact", true);
        // Ties the session to the signed-in user by suffixing the user id.
        params.put("decoder-server.uid", "baidu_baiduhi_" + AccountManager2.getInstance().getUserIdValue());

        // asr
        SpeechEventManager.stopASR();
        SpeechEventManager.startAsr(HiApplication.context, new JSONObject(params), this);
    }

    /**
     * Each SDK state string maps to one result code; unlisted states are ignored.
     */
    @Override
    public void onEvent(String stateCode, String data, byte[] audio, int arg1, int arg2) {
        switch (stateCode) {
            case "asr.ready":
                if (resultListener != null) {
                    resultListener.onResult(VoiceResultCodes.RESULT_READY, "");
                }
                break;
            case "asr.audio":
                if (resultListener != null && audio != null) {
                    resultListener.onResult(VoiceResultCodes.RESULT_AUDIO, audio);
                }
                break;
            case "asr.volume":
                // If the volume JSON fails to parse, the error is logged and no callback is made.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    final int volumePercent = jsonObject.getInt("volume-percent");
                    if (resultListener != null) {
                        resultListener.onResult(VoiceResultCodes.RESULT_VOLUME, volumePercent + "");
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, "", e);
                }
                break;
            case "asr.begin":
                if (resultListener != null) {
                    resultListener.onResult(VoiceResultCodes.RESULT_BEGIN, this.finalResult);
                }
                break;
            case "asr.cancel":
                if (resultListener != null) {
                    resultListener.onResult(VoiceResultCodes.RESULT_CANCEL, this.finalResult);
                }
                break;
            // Error 0, or error 7 once text exists, counts as success and sends the accumulated
            // text; anything else goes to reportError with error as category and sub_error as
            // code. With no listener, nothing is reported at all.
            case "asr.finish":
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (resultListener != null) {
                        final int error = jsonObject.getInt("error");
                        if ((error == 0) || (error == 7 && !TextUtils.isEmpty(finalResult))) {
                            resultListener.onResult(VoiceResultCodes.RESULT_FINISH, this.finalResult);
                        } else {
                            reportError(jsonObject.getInt("error"), jsonObject.getInt("sub_error"));
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, "", e);
                }
                break;
            case "asr.long-speech.finish":
                if (resultListener != null) {
                    resultListener.onResult(VoiceResultCodes.RESULT_LONG_SPEECH_FINISH, this.finalResult);
                }
                break;
            case "asr.end":
                if (resultListener != null) {
                    resultListener.onResult(VoiceResultCodes.RESULT_END, this.finalResult);
                }
                break;
            case "asr.exit":
                if (resultListener != null) {
                    resultListener.onResult(VoiceResultCodes.RESULT_EXIT, this.finalResult);
                }
                // Cleared after the listener has the text, so the next session starts empty.
                finalResult = partialResult = "";
                break;
            // A partial_result replaces partialResult, while a final_result appends to finalResult
            // and clears partialResult; other result types change neither. Any parse failure,
            // including a missing field, is caught and logged.
            case "asr.partial":
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String type = jsonObject.getString("result_type");
                    String result = jsonObject.getJSONArray("results_recognition").getString(0);
                    final long corpusNo = jsonObject.getJSONObject("origin_result").getLong("corpus_no");

                    if ("partial_result".equals(type)) {  // 临时识别结果
                        partialResult = result;
                    } else if ("final_result".equals(type)) { // 最终识别结果
                        finalResult += result;
                        partialResult = "";
                    }

                    if (resultListener != null) {
                        // An empty partialResult means the sentence just ended: the payload is the
                        // full text, a NUL and corpus_no, or only this sentence when sendDeltaOnly
                        // is set. Mid-sentence, with finalResult "Hello " and partial "wor", the
                        // payload is "Hello \0wor", or "\0wor" when sendDeltaOnly is set.
                        if (TextUtils.isEmpty(partialResult)) {
                            // 当前句子识别完成
                            resultListener.onResult(VoiceResultCodes.RESULT_PARTIAL_FINAL, !sendDeltaOnly ? finalResult + '\0' + corpusNo : result);
                        } else {
                            resultListener.onResult(VoiceResultCodes.RESULT_PARTIAL,
                                    sendDeltaOnly ? '\0' + result : finalResult + '\0' + partialResult);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
                break;
        }
    }

    /**
     * Stops recording so the session can deliver its pending result.
     */
    @Override
    public void onStart() {
        SpeechEventManager.stopASR();
    }

    /**
     * Exits the recognizer entirely, which leads to asr.exit and the reset of both text fields.
     */
    @Override
    public void onStop() {
        SpeechEventManager.exitASR();
    }

    /**
     * The user let go of the microphone: recording stops and the final result follows as asr.finish.
     */
    public void finishRecognition() {
        SpeechEventManager.stopASR();
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setSendDeltaOnly(boolean sendDeltaOnly) {
        this.sendDeltaOnly = sendDeltaOnly;
    }
}
