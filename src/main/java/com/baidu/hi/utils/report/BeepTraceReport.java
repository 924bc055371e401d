/*
 * Builds and sends a "mobile_beep_trace" event whose parameters live in one JSON object filled by
 * chained setters. create() makes a report whose log id is whatever NetManager.allocateSeq()
 * returns at call time. Each setter writes one key into jsonParams and returns the same instance,
 * and report() hands the object to the ReportManager singleton. The base class reads the
 * parameters back through buildParams(), so every key set before report() is included, and a key
 * set twice keeps its last value. prepare4Report() also writes the prepared content to the debug
 * log.
 */
package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LogUtil;

public class BeepTraceReport extends CommonEventReport {
    public static final String TAG = "BeepTraceReport";

    /**
     * Event name passed to the base class by the constructor, so every instance, including those
     * from create(), reports under it.
     */
    public static final String EVENT_NAME = "mobile_beep_trace";

    /* form_type */
    public static final int FORM_TYPE_NONE              = 0;
    public static final int FORM_TYPE_SIMPLE            = 1;

    /* verify_type */
    public static final int VERIFY_TYPE_NONE            = 0;
    public static final int VERIFY_TYPE_CODE            = 1;
    public static final int VERIFY_TYPE_FACE            = 2;
    public static final int VERIFY_TYPE_PIN             = 3;
    public static final int VERIFY_TYPE_OTHER           = 4;

    /* req_type */
    public static final int REQ_TYPE_GET                = 0;
    public static final int REQ_TYPE_POST               = 1;

    /* auth_type */
    public static final int AUTH_TYPE_PASSWORD          = 0;
    public static final int AUTH_TYPE_SMS               = 1;
    public static final int AUTH_TYPE_QR                = 2;

    /* status_code */
    public static final int STATUS_OK                   = 5;
    public static final int STATUS_FAIL                 = 6;
    public static final int STATUS_TIMEOUT              = 7;

    /* err_code */
    public static final int ERR_UNKNOWN = 999;

    /**
     * Backing store for all setters; buildParams returns this same object rather than a fresh one,
     * so later puts change what gets reported.
     */
    public final JSONObject jsonParams;

    /**
     * Every instance is sent under EVENT_NAME with the given log id; create() allocates one from
     * NetManager.
     */
    public BeepTraceReport(String actionName, long logId) {
        super(EVENT_NAME, logId);
        jsonParams = new JSONObject();
    }

    /**
     * Passes EVENT_NAME as the action name and takes the log id from NetManager.allocateSeq().
     */
    public static BeepTraceReport create() {
        return new BeepTraceReport(EVENT_NAME, NetManager.allocateSeq());
    }

    @Override
    public JSONObject buildParams() {
        return jsonParams;
    }

    @Override
    public LocalLog prepare4Report() {
        // The base preparation runs before the log call, so the log shows whatever that step left
        // in content; returning this passes the same object on as the LocalLog.
        super.prepare4Report();

        LogUtil.d(TAG, content);

        return this;
    }

    public BeepTraceReport setAuthType(int authType) {
        jsonParams.put("auth_type", authType);
        return this;
    }

    /**
     * err_code is one shared key: setErrorCode, setResultCode and setCode below all write it too,
     * so whichever of them runs last wins; for example setErrCode(ERR_UNKNOWN) followed by
     * setCode(0) leaves err_code at 0.
     */
    public BeepTraceReport setErrCode(int errCode) {
        jsonParams.put("err_code", errCode);
        return this;
    }

    public BeepTraceReport setFormType(int formType) {
        jsonParams.put("form_type", formType);
        return this;
    }

    public BeepTraceReport setReqType(int reqType) {
        jsonParams.put("req_type", reqType);
        return this;
    }

    public BeepTraceReport setStatusCode(int statusCode) {
        jsonParams.put("status_code", statusCode);
        return this;
    }

    public BeepTraceReport setThirdName(String thirdName) {
        jsonParams.put("third_name", thirdName);
        return this;
    }

    public BeepTraceReport setVerifyType(int verifyType) {
        jsonParams.put("verify_type", verifyType);
        return this;
    }

    /**
     * Alias of setErrCode that writes the same err_code key.
     */
    public BeepTraceReport setErrorCode(int errCode) {
        return setErrCode(errCode);
    }

    public BeepTraceReport setResultCode(int resultCode) {
        return setErrCode(resultCode);
    }

    public BeepTraceReport setCode(int code) {
        return setErrCode(code);
    }

    public BeepTraceReport setSource(int source) {
        // Like the other setters, this overwrites any earlier source value and returns this so
        // calls can be chained.
        jsonParams.put("source", source);
        return this;
    }

    public BeepTraceReport setScene(int scene) {
        jsonParams.put("scene", scene);
        return this;
    }

    public BeepTraceReport setStage(int stage) {
        jsonParams.put("stage", stage);
        return this;
    }

    public BeepTraceReport setAppType(int appType) {
        jsonParams.put("app_type", appType);
        return this;
    }

    public BeepTraceReport setAppUrl(String appUrl) {
        jsonParams.put("app_url", appUrl);
        return this;
    }

    public BeepTraceReport setGestureType(int gestureType) {
        jsonParams.put("gesture_type", gestureType);
        return this;
    }

    public BeepTraceReport setInputType(int inputType) {
        jsonParams.put("input_type", inputType);
        return this;
    }

    /**
     * jsonParams is not cleared here, so values set earlier stay on this instance after it is
     * reported.
     */
    public void report() {
        ReportManager.getInstance().reportLog(this);
    }
}
