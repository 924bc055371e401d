/*
 * Builds a baidu_aes_contact event stamped with TimeProvider's current time and tagged with a
 * stage such as FIRST_LAUNCH or SHOW. report() creates one and hands it to ReportDispatcher, and
 * buildParams adds permission and setting flags as "1"/"0".
 */
package com.baidu.hi.voice.report;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.voip.VoipContext;
import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;

import newhome.OverlayPermissionUtil;
import newhome.ReportDispatcher;
import newhome.TimeProvider;

import runtime.AppRuntime2;

public class SystemCallCardReport extends CommonEventReport {
    public static final String FIRST_LAUNCH = "first_launch";
    public static final String SHOW = "show";
    public final String stage;

    public SystemCallCardReport(String stage) {
        super("baidu_aes_contact", TimeProvider.getInstance().getCurrentTime());
        this.stage = stage;
    }

    public static void report(String stage) {
        ReportDispatcher.getInstance().dispatch(new SystemCallCardReport(stage));
    }

    @Override
    public JSONObject buildParams() {
        final JSONObject result = new JSONObject();
        result.put("stage", stage);
        try {
            final boolean isPopUp = OverlayPermissionUtil.hasOverlayPermission(VoipContext.context); // 悬浮窗权限检测
            final boolean hasCallLogPermission; // 访问通话记录权限检测
            // Call log permission is checked only on Android 9 (API 28) and later; older versions
            // count it as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                hasCallLogPermission = OverlayPermissionUtil.hasCallLogPermission(VoipContext.context);
            } else {
                hasCallLogPermission = true;
            }
            final boolean isChecked; // 用户手动设置开关
            // The user switch is read from the preference incoming_setting, with 1 as the default
            // meaning on, and only when caller ID is supported. Otherwise it counts as on.
            if (AppRuntime2.isCallerIdSupported()) {
                isChecked = PreferenceUtil.getInt("incoming_setting",1) == 1;
            } else {
                isChecked = true;
            }
            result.put("overlayPermission", isPopUp ? "1" : "0");
            result.put("callLogPermission", hasCallLogPermission ? "1" : "0");
            result.put("switchKey", isChecked ? "1" : "0");
            // message is "1" only when all three flags hold. For example, overlay and call log
            // granted but the switch at 0 gives "0".
            result.put("message", (isPopUp && hasCallLogPermission && isChecked) ? "1" : "0");
        } catch (Exception e) {
            // If any check throws, none of the three flag keys is written and message is "0".
            result.put("message", "0");
        }
        // Added outside the try so every event carries the SDK version.
        result.put("spil_sdk_version", SpeechSpilVoip.sdkGetVersion());
        return result;
    }
}
