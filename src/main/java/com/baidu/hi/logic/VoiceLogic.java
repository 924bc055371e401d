/*
 * Connects a speech recognition engine, driven through VoicePresenter, to a JavaScript listener.
 * start reads engine settings from a JSON string and registers AsrResultCallback, which forwards
 * engine events to the AsrListener methods here. Those methods write status, text, pinyin and an
 * error code into one shared JSON object and pass it to the listener. stop and cancel only set
 * pending flags; asrExit turns those flags into the final status sent to the page.
 */
package com.baidu.hi.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.presenter.VoicePresenter;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voiceinput.AsrListener;
import com.baidu.hi.voiceinput.AsrResultCallback;
import com.baidu.hi.voiceinput.VoiceReportManager;
import com.baidu.hi.voiceinput.VoiceStatus;

import app.webapp2.JsResponse;

public class VoiceLogic implements AsrListener {
    public static final String TAG = "VoiceLogic";

    @Deprecated
    public static final int STATUS_PAUSED = 0x4;
    @Deprecated
    public static final int STATUS_RESUMED = 0x5;

    /**
     * Numeric codes sent under "status". FINISHED and TIMEOUT reuse the deprecated paused and
     * resumed values, and 0x6 has two names, so the page cannot tell those pairs apart.
     */
    public static final int STATUS_IDLE = 0x0;
    public static final int STATUS_STARTING = 0x1;
    public static final int STATUS_PARTIAL = 0x2;
    //识别过程中出现异常
    public static final int STATUS_ERROR = 0x3;
    public static final int STATUS_FINISHED = 0x4;
    public static final int STATUS_TIMEOUT = 0x5;
    public static final int STATUS_CANCELLED_FINAL = 0x6;
    public static final int STATUS_CANCELLED_EXIT = 0x6;
    public static final int STATUS_EXIT_CANCEL = 0x7;


    /**
     * Keys read from the params string passed to start.
     */
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_APP_KEY = "app_key";
    public static final String KEY_PID = "pid";
    public static final String KEY_URL = "url";

    /**
     * Keys written into resultJson for every report.
     */
    public static final String KEY_STATUS = "status";

    public static final String KEY_RESULT = "result";
    public static final String KEY_PINYIN = "pinyin";
    public static final String KEY_ERR_CODE = "errCode";

    /**
     * cancelPending is set by stop and exitPending by cancel. asrExit reports and clears each one,
     * even when no listener is set.
     */
    public boolean cancelPending;
    public boolean exitPending;

    public static final int MODE_ONLINE = 1;
    public static final int MODE_OFFLINE = 2;
    public static final int MODE_HYBRID = 3;
    /**
     * One object reused for every report; each callback overwrites all four keys before passing
     * the same instance on.
     */
    public final JSONObject resultJson = new JSONObject();

    /**
     * Starts at EXIT, so stop before any start returns false.
     */
    public VoiceStatus status = VoiceStatus.EXIT;

    public static volatile VoiceLogic instance;

    public JsResponse listener;

    public final AsrResultCallback voiceCallback = new AsrResultCallback(this);

    public static VoiceLogic getInstance() {
        if (instance == null) {
            synchronized (VoiceLogic.class) {
                if (instance == null) {
                    instance = new VoiceLogic();
                }
            }
        }
        return instance;
    }

    @Override
    public void asrExit() {
        // DISMISS is left untouched, and no pending flag is reported or cleared then. If both
        // flags are set, the page gets status 6 and then 7.
        LogUtil.w(TAG, "--asrExit--" + status);
        if(status == VoiceStatus.DISMISS) {
            return;
        }
        status = VoiceStatus.EXIT;

        if (cancelPending) {
            if (this.listener != null) {
                JSONObject result = new JSONObject();
                result.put(KEY_STATUS, STATUS_CANCELLED_FINAL);
                this.listener.callListener(result);
            }
            cancelPending = false;
        }

        if (exitPending) {
            if (this.listener != null) {
                JSONObject result = new JSONObject();
                result.put(KEY_STATUS, STATUS_EXIT_CANCEL);
                this.listener.callListener(result);
            }
            exitPending = false;

        }
    }

    @Override
    public void asrFinishError(int errorType, String errorMessage) {
        LogUtil.w(TAG, "--asrFinishError--" + status + ", code=" + errorType + ", msg=" + errorMessage);
        // Status becomes EXIT even when there is no listener to tell.
        status = VoiceStatus.EXIT;
        if (listener == null) {
            return;
        }
        resultJson.put(KEY_STATUS, STATUS_ERROR);
        resultJson.put(KEY_RESULT, "");
        resultJson.put(KEY_PINYIN, "");
        // Only the first character of the engine code is used. Example mapping: 1xxx and 2xxx give
        // 3; 3001 to 3003 give 2; other 3xxx give 5; 9xxx give 1; all other digits give 0. A
        // negative code yields "-", and parseInt then throws.
        String strErrCodePrefix = String.valueOf(errorType).substring(0, 1);
        int errCode = 0;

        // map the leading digit of the engine error code to the code reported to js
        switch (Integer.parseInt(strErrCodePrefix)) {
            case 2:
            case 1:
                errCode = 3;
                break;
            case 3:
                if (errorType >= 3001 && errorType <= 3003) {
                    errCode = 2;
                } else {
                    errCode = 5;
                }
                break;
            case 9:
                errCode = 1;
                break;
            default: errCode = 0;
                break;
        }
        resultJson.put(KEY_ERR_CODE, errCode);
        listener.callListener(resultJson);
    }

    @Override
    public void asrFinishSuccess() {
        LogUtil.d(TAG, "--asrFinishSuccess--" + status);
        // Only a cancelled session stops the presenter here.
        if (status == VoiceStatus.CANCEL) {
            VoicePresenter.getInstance(HiApplication.context).onStop();
        }
    }

    @Override
    public void asrPartialResult(CharSequence result, String confidence) {
        // The confidence argument is not used. Final text is sent with STATUS_PARTIAL (2) together
        // with its pinyin.
        String val = result.toString();
        LogUtil.d(TAG, "the end->" + result);
        if (listener == null) {
            return;
        }
        resultJson.put(KEY_STATUS, STATUS_PARTIAL);
        resultJson.put(KEY_RESULT, val.toString());
        resultJson.put(KEY_PINYIN, NetManager.getInstance().convertHanziToPinyin(val.toString()));
        resultJson.put(KEY_ERR_CODE, 0);
        LogUtil.d(TAG, "result: " + resultJson);
        listener.callListener(resultJson);
    }

    @Override
    public void asrPartialTemp(CharSequence result) {
        if (listener == null) {
            return;
        }
        // Intermediate text is sent with STATUS_STARTING (1), not with a separate code.
        resultJson.put(KEY_STATUS, STATUS_STARTING);
        resultJson.put(KEY_RESULT, result.toString());
        resultJson.put(KEY_PINYIN, NetManager.getInstance().convertHanziToPinyin(result.toString()));
        resultJson.put(KEY_ERR_CODE, 0);
        listener.callListener(resultJson);
    }

    @Override
    public void asrVolume(int vol) {
    }

    @Override
    public void asrReady() {
        // Only START moves to READY, so a late ready signal does not undo CANCEL or EXIT.
        if (status == VoiceStatus.START) {
            status = VoiceStatus.READY;
        }
    }

    /**
     * The context argument is ignored; the application context is used. exitPending makes the next
     * asrExit report 7.
     */
    public void cancel(Context context) {
        status = VoiceStatus.CANCEL;
        exitPending = true;
        VoicePresenter.getInstance(HiApplication.context).onStop();
    }

    public void start(Context context, String params) {
        LogUtil.d(TAG, "--voiceStart--" + status);
        // Null params fall back to an empty object, so every key read below is null.
        status = VoiceStatus.START;
        JSONObject paramsJson = new JSONObject();
        if (params != null) {
            paramsJson = JSON.parseObject(params);
        }
        LogUtil.d(TAG, "--params--" + paramsJson.toString());
        VoicePresenter.getInstance(HiApplication.context).setResultListener(voiceCallback);
        VoicePresenter.getInstance(HiApplication.context).setSendDeltaOnly(true);

        VoicePresenter.getInstance(HiApplication.context)
                .onResult2(null, true,
                        paramsJson.getString(KEY_APP_ID),
                        paramsJson.getString(KEY_PID),
                        paramsJson.getString(KEY_APP_KEY),
                        paramsJson.getString(KEY_URL));
    }

    /**
     * Sets cancelPending so asrExit reports 6, and calls onStart on the presenter. Returns true
     * only when a session is not already at EXIT.
     */
    public boolean stop(Context context) {
        if (status != VoiceStatus.EXIT) {
            status = VoiceStatus.CANCEL;
            cancelPending = true;
            VoicePresenter.getInstance(HiApplication.context).onStart();
            return true;
        }
        return false;
    }


    public final void destroy() {
        releaseEngine();
    }

    /**
     * Only clears VoiceReportManager's records.
     */
    public final void releaseEngine() {
        VoiceReportManager.getInstance().clearRecords();
    }

    /**
     * With a null listener, every report method returns before writing resultJson.
     */
    public void setListener(JsResponse listener) {
        this.listener = listener;
    }

	@Override
	public void readAudioData(byte[] data) {
	}
}
