/*
 * Turns mic.start and mic.stop events into calls on MicInputStreamMic, after parsing the event's
 * JSON parameters and checking the record-audio permission. setListener has to run before
 * postEvent, because the listener is handed to startMic and also receives the permission-failure
 * event. Each postEvent call replaces mParams with the newly parsed parameters.
 */
package com.baidu.speech.asr;

import android.Manifest;
import android.content.Context;
import android.media.MediaRecorder;

import com.baidu.speech.IEventListener;
import com.baidu.speech.audio.MicInputStreamMic;
import com.baidu.speech.core.BDSErrorDescription;
import com.baidu.speech.utils.AsrError;
import com.baidu.speech.utils.LogUtil;
import com.baidu.speech.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class MicEngine {
    private static final String TAG = MicEngine.class.getSimpleName();

    private Context context;
    private IEventListener mListener;
    private JSONObject mParams;

    public MicEngine(Context context) throws Exception {
        this.context = context;
    }

    /**
     * Builds the JSON error text; the coarse class is the code divided by 1000, so 3001 yields
     * error 3, sub_error 3001 and the description AsrError gives for 3001. A JSON failure is
     * printed, and whatever was already put is returned.
     */
    private String generateErrorResult(int errorCode) {
        String message = AsrError.getDescFromCode(errorCode);
        int errType = errorCode / 1000;
        JSONObject json = new JSONObject();
        try {
            json.put("error", errType);
            json.put("desc", message);
            json.put("sub_error", errorCode);// 微小分类号
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public BDSErrorDescription postEvent(String event, String params) {
        try {
            // Null, empty or unparsable parameters all fall back to an empty object, so the optInt
            // defaults below apply.
            if (params != null && !params.equals("")) {
                mParams = new JSONObject(params);
            } else {
                mParams = new JSONObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mParams = new JSONObject();
        }

        BDSErrorDescription errorDescription = null;
        // Without the record permission neither start nor stop runs. The 3001 error is sent to the
        // listener as a mic.started event and also returned.
        if (!Utility.checkPermission(context, Manifest.permission.RECORD_AUDIO)) {
            try {
                errorDescription = new BDSErrorDescription();
                errorDescription.errorCode = 3001;
                errorDescription.errorDescription = generateErrorResult(3001);
                mListener.onEvent("mic.started",
                        errorDescription.errorDescription, null, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return errorDescription;
        }

        // Event names other than these two do nothing. With the permission granted, null is
        // returned whatever the mic calls report, because their return codes are only logged.
        if (event.equals("mic.start")) {
            // Multi-speech is on only when the parameter is exactly 1. The audio source defaults
            // to the plain microphone source, and the rate passed is always 16000.
            boolean multiplySpeech = mParams.optInt(
                    "asr.enable-mutiply-speech", 0) == 1;
            int audioSource = mParams.optInt("audio.source", MediaRecorder.AudioSource.MIC);
            int micret = MicInputStreamMic.startMic(audioSource, 16000, null, -1,
                    multiplySpeech, mListener);
            LogUtil.d(TAG, "mic.start, ret=" + micret);
        } else if (event.equals("mic.stop")) {
            int micret = MicInputStreamMic.stopMic();
            LogUtil.d(TAG, "mic.stop, ret=" + micret);
        }
        return errorDescription;
    }

    public void setListener(IEventListener listener) {
        mListener = listener;
    }
}
