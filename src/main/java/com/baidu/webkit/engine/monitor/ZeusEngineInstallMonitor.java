/*
 * Collects the outcome of a kernel update and the engine install that follows into fields, and
 * uploads them as one JSON report through SessionMonitorEngine under the "t7_init" key. The update
 * and install callbacks write to the same instance fields, so each report reflects the latest
 * state of both. onUpdateSuccess only records success and uploads nothing, leaving the report to
 * the install callback that follows.
 */
package com.baidu.webkit.engine.monitor;

import com.baidu.webkit.engine.IZeusEngineInstallListener;
import com.baidu.webkit.engine.Version;
import com.baidu.webkit.engine.update.IKernelUpdateListener;
import com.baidu.webkit.internal.monitor.SessionMonitorEngine;

import org.json.JSONObject;

public class ZeusEngineInstallMonitor implements IZeusEngineInstallListener, IKernelUpdateListener {
    private static final String LOG_TAG = "ZeusEngineInstallMonitor";

    private static final String KEY_TYPE = "type";
    private static final String KEY_ERR_CODE = "err_code";
    private static final String KEY_SUCCESS = "success";
    private static final String KEY_UPDATE = "zeus_update";
    private static final String KEY_INSTALL = "zeus_install";
    private static final String KEY_INSTALL_VERSION = "version";

    private static final String KEY_SERVER_TYPE = "t7_init";

    // value
    private boolean mUpdateSuccess = false;
    /**
     * Stays -1 until a failure callback supplies a code.
     */
    private int mUpdateErrCode = -1;

    private boolean mInstallSuccess = false;
    private int mInstallErrCode = -1;

    /**
     * Holds the raw version string from the last install callback, or an empty string when its
     * version was null.
     */
    private String mVersion = "";

    private JSONObject jsonInstallResult() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_INSTALL_VERSION, mVersion);
            json.put(KEY_SUCCESS, mInstallSuccess ? 1 : 0);
            // err_code is written only for failures, so a success report holds just version and
            // success.
            if (!mInstallSuccess) {
                json.put(KEY_ERR_CODE, mInstallErrCode);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return json;
    }

    private JSONObject jsonUpdateResult() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_SUCCESS, mUpdateSuccess ? 1 : 0);
            if (!mUpdateSuccess) {
                json.put(KEY_ERR_CODE, mUpdateErrCode);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return json;
    }

    public String json() {
        JSONObject json = new JSONObject();
        try {
            // type
            json.put(KEY_TYPE, 24579);

            // update
            json.put(KEY_UPDATE, jsonUpdateResult());

            // install
            if (mUpdateSuccess) {
                // The install section is added only after a successful update, so after an update
                // failure the report holds only the update section. For example, onUpdateSuccess
                // followed by onInstallFailed(v, 5, msg) gives an update entry with success 1 and
                // an install entry with success 0 and err_code 5.
                json.put(KEY_INSTALL, jsonInstallResult());
            }
        } catch (Exception e) {
            e.getMessage();
        }

        json.toString();
        return json.toString();
    }

    // IZeusEngineInstallListener callback
    @Override
    public void onInstallFailed(final Version version, int errCode, String msg) {
        mInstallSuccess = false;
        mInstallErrCode = errCode;
        // These fields are set before json() is called, because json reads them to build the
        // upload.
        mVersion = version == null ? "" : version.raw();

        // upload
        SessionMonitorEngine.getInstance().recordImmediately(KEY_SERVER_TYPE, json());
    }

    @Override
    public void onInstallSucceed(final Version version) {
        mInstallSuccess = true;
        mVersion = version == null ? "" : version.raw();

        // upload
        SessionMonitorEngine.getInstance().recordImmediately(KEY_SERVER_TYPE, json());
    }

    // IKernelUpdateListener callback
    @Override
    public void onUpdateFailed(int errCode, String msg) {
        mUpdateSuccess = false;
        mUpdateErrCode = errCode;

        // upload
        SessionMonitorEngine.getInstance().recordImmediately(KEY_SERVER_TYPE, json());
    }

    @Override
    public void onUpdateSuccess(String realUrl) {
        mUpdateSuccess = true;
    }
}
