/*
 * Result codes passed as the type argument of VoicePresenter.ResultListener.onResult, plus the
 * JSON keys of error payloads.
 */
package com.baidu.hi.presenter;

/**
 * 语音识别回调code
 */

public interface VoiceResultCodes {
    int RESULT_READY = 1001;
    int RESULT_PARTIAL = 1002;
    int RESULT_PARTIAL_FINAL = 1003;
    int RESULT_FINISH = 1004;
    int RESULT_ERROR = 1005;
    int RESULT_VOLUME = 1006;
    int RESULT_AUDIO = 1007;
    int RESULT_EXIT = 1008;
    int RESULT_BEGIN = 1009;
    int RESULT_END = 1010;
    int RESULT_CANCEL = 1011;
    int RESULT_LONG_SPEECH_FINISH = 1012;

    String ERROR_CODE_KEY = "voice_error_code";
    String ERROR_DESC_KEY = "voice_error_desc";
}
