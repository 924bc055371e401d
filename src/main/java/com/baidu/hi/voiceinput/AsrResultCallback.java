/*
 * Turns coded recognition results into AsrListener calls. onResult drops null results, sends
 * string payloads to dispatchAsrResult, and passes a byte array with code 1007 to readAudioData.
 * dispatchAsrResult switches on the code, splitting text payloads at NUL_CHAR where they carry two
 * parts, parsing volume as an integer and errors as JSON, and ignoring unknown codes. Each
 * listener call is skipped when the listener given to the constructor is null.
 */
package com.baidu.hi.voiceinput;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.presenter.VoicePresenter;
import com.baidu.hi.utils.LogUtil;

/**
 * voice input callback
 *
 */

public class AsrResultCallback implements VoicePresenter.ResultListener {

    public static final String TAG = "VoiceInvokeCallBack";

    /**
     * A single char 0 separates the parts of text payloads; it is used both with indexOf and as
     * the replaceAll pattern, where it matches only itself.
     */
    public static final String NUL_CHAR = String.valueOf((char) 0);

    public final AsrListener listener;

    public AsrResultCallback(final AsrListener listener) {
        this.listener = listener;
    }

    public final void dispatchAsrResult(int code, String result) {
        LogUtil.d(TAG, "--onResult--code:" + code + "   result:" + result);
        int errorCode = 0;
        String errorDesc = "";
        switch (code) {
            // volume
            case 1006:
                if (null != listener) {
                    // The payload must be decimal integer text: "42" becomes asrVolume(42).
                    listener.asrVolume(Integer.parseInt(result));
                }
                break;

            // temporary text; the part after NUL_CHAR is still being recognized
            case 1002:
                // The NUL marks where recognized text ends and pending text starts: for "ab\0cd",
                // endIndex is 2 and originalStr is "abcd", so "ab" gets colour L_1 over [0,2) and
                // "cd" gets colour L_5 over [2,4).
                int endIndex = result.indexOf(NUL_CHAR);
                String originalStr = result.replaceAll(NUL_CHAR, "");
                SpannableStringBuilder spaceString = new SpannableStringBuilder(originalStr);
                spaceString.setSpan(new ForegroundColorSpan(HiApplication.getInstance().getResources().getColor(R.color.L_1, null)), 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spaceString.setSpan(new ForegroundColorSpan(HiApplication.getInstance().getResources().getColor(R.color.L_5, null)), endIndex, originalStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (null != listener) {
                    listener.asrPartialTemp(spaceString);
                }
                break;

            // partial result: content and recognized words separated by NUL_CHAR
            case 1003:
                String content = result;
                String asrWords;
                // Splits at the first NUL: "hello\0w1" gives content "hello" and asrWords "w1";
                // with no NUL the whole payload is content and asrWords is empty.
                int index = result.indexOf(NUL_CHAR);
                if (index != -1) {
                    content = result.substring(0, index);
                    if (result.length() > index) {
                        asrWords = result.substring(index + 1);
                    } else {
                        asrWords = "";
                    }
                } else {
                    asrWords = "";
                }
                if (null != listener) {
                    listener.asrPartialResult(content, asrWords);
                }
                break;
            // error, described by a JSON object
            case 1005:
                if (null != listener) {
                    // Parsed only when a listener exists; a missing key keeps its default, so "{}"
                    // reports code 0 with an empty description.
                    JSONObject json = JSON.parseObject(result);
                    if (json.containsKey("voice_error_code")) {
                        errorCode = json.getInteger("voice_error_code");
                    }
                    if (json.containsKey("voice_error_desc")) {
                        errorDesc = json.getString("voice_error_desc");
                    }
                    listener.asrFinishError(errorCode, errorDesc);
                }
                break;
            // ready
            case 1001:
                if (null != listener) {
                    listener.asrReady();
                }
                break;
            // exit
            case 1008:
                if (null != listener) {
                    listener.asrExit();
                }
                break;
            // finished successfully
            case 1004:
                if (null != listener) {
                    listener.asrFinishSuccess();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResult(int code, Object result) {
        // A null result is dropped for every code, including 1007.
        if (result == null) {
            return;
        }
        if (result instanceof String) {
            dispatchAsrResult(code, (String) result);
        } else {
            // raw audio data
            if (code == 1007) {
                if (null != listener) {
                    listener.readAudioData((byte[]) result);
                }
            }
        }
    }
}
