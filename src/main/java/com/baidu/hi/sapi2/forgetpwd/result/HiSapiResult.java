/*
 * Base result holding a code and an optional custom message. getResultMsg chooses the custom
 * message first, then the code's entry in msgMap, then the unknown-error text. Subclasses extend
 * msgMap in their constructors after this constructor fills it.
 */
package com.baidu.hi.sapi2.forgetpwd.result;

import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;

/**
 * 返回结果封装基类
 */
public class HiSapiResult {

    public static final int RESULT_CODE_SUCCESS = 0;

    /**
     * Treated like 0: both codes map to the same success message.
     */
    public static final int RESULT_CODE_WAPPASS_SUCCESS = 110000;

    public static final int ERROR_CODE_NETWORK_UNAVAILABLE = -201;
    public static final int ERROR_CODE_UNKNOWN = -202;

    public static final String RESULT_MSG_SUCCESS = HiApplication.context.getResources().getString(R.string.hi_sapi_result_msg_success);
    public static final String ERROR_MSG_NETWORK_UNAVAILABLE = HiApplication.context.getResources().getString(R.string.hi_sapi_result_msg_network_unavailable);
    public static final String ERROR_MSG_UNKNOWN = HiApplication.context.getResources().getString(R.string.hi_sapi_result_msg_unknown);

    /**
     * Each instance builds its own table, so subclass puts never affect other result types.
     */
    protected SparseArray<String> msgMap = new SparseArray<>();

    /**
     * 结果码
     */
    protected int resultCode = -202;

    /**
     * 返回消息
     */
    protected String resultMsg;

    public HiSapiResult() {
        msgMap.put(RESULT_CODE_SUCCESS, RESULT_MSG_SUCCESS);
        msgMap.put(RESULT_CODE_WAPPASS_SUCCESS, RESULT_MSG_SUCCESS);
        msgMap.put(ERROR_CODE_NETWORK_UNAVAILABLE, ERROR_MSG_NETWORK_UNAVAILABLE);
        msgMap.put(ERROR_CODE_UNKNOWN, ERROR_MSG_UNKNOWN);
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * For example, code 110000 with no custom message returns the success text, while an unmapped
     * code such as 5 returns the unknown-error text.
     */
    public String getResultMsg() {
        // 如果有自定义的msg
        if (!TextUtils.isEmpty(resultMsg)) {
            return resultMsg;
        } else if (msgMap.get(resultCode) != null) {
            return msgMap.get(resultCode);
        } else {
            return msgMap.get(ERROR_CODE_UNKNOWN);
        }
    }
}
