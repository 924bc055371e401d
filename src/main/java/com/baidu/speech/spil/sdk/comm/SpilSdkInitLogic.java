/*
 * Copies the bundled SDK parameter JSON from the app assets into the SDK config directory, doing
 * it only once for each value of VERSION. The preference check runs on the caller's thread; the
 * directory creation and the copy run on TaskExecutor.
 */
package com.baidu.speech.spil.sdk.comm;

import support.util.FileCopyUtil;

import android.content.Context;

import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.io.File;

/**
 * spil sdk init config file
 */
public class SpilSdkInitLogic {
    /**
     * Raising this number makes the next initSdkConfig call copy the asset again, because the
     * stored version no longer matches.
     */
    private static final int VERSION = 5;
    private static final String TAG = "SpilSdkInitLogic";

    public static void initSdkConfig(Context context) {
        int mSavedVersion = PreferenceUtil.getSpilSdkConfigVersion();
        if (mSavedVersion == VERSION) {
            LogUtil.w(TAG, "initSdkConfig same version::" + mSavedVersion);
            return;
        }

        // A failed mkdirs is only logged, and the copy is still attempted afterwards.
        TaskExecutor.getInstance().execute(() -> {
            String cfgPath = Constant.SPIL_SDK_CONFIG_PATH;
            File folder = new File(cfgPath);
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    LogUtil.e(TAG, "mkdirs fails:" + folder.getAbsolutePath());
                }
            }
            String spil_sdk_cfg_path = "spil/spil_sdk_all_param.json";
            String saveAllParamCfgFilePath = cfgPath + "/spil_sdk_all_param.json";
            // The version is saved only after a successful copy. A failed copy leaves the old
            // version stored, so the next call tries the copy again.
            if (FileCopyUtil.copyAsset(context, spil_sdk_cfg_path, saveAllParamCfgFilePath)) {
                PreferenceUtil.setSpilSdkConfigVersion(VERSION);
                LogUtil.w(TAG, "initSdkConfig version::" + VERSION);
            } else {
                LogUtil.e(TAG, "initSdkConfig failed");
            }
        });
    }
}
