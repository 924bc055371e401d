/*
 * Handles the framework's report that a plugin failed to open. It logs the package name and each
 * option, then returns false.
 */
package com.baidu.hi.plugin.callback;

import com.baidu.hi.utils.LogUtil;
import com.baidu.searchbox.aps.center.callback.TargetActivatorCallback;

public class PluginTargetActivatorCallbackImpl implements TargetActivatorCallback {
    private static final String TAG = "PluginTargetActivatorCallbackImpl";

    @Override
    public boolean onHandleOpenFailed(String packageName, Object[] options) {
        LogUtil.APSD(TAG, "--- PluginTargetActivatorCallbackImpl.onHandleOpenFailed ---" + packageName);
        // A null or empty options array skips the loop, so only the header line is logged.
        if (options != null && options.length > 0) {
            int length = options.length;
            for (int i = 0; i < length; i++) {
                // The label "object[i]" is literal text, so each line shows the element's value
                // but not its index.
                LogUtil.APSD(TAG, "onHandleOpenFailed: object[i]=" + options[i]);
            }
        }
        return false;
    }
}
