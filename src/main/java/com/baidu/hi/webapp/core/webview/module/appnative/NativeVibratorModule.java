/*
 * Lets web pages vibrate the device once for a given duration, or in a repeating pattern, through
 * VibrateUtil. Any parse or device error is only logged, and the page gets no reply.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.text.TextUtils;

import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.VibrateUtil;
import com.baidu.hi.webapp.utils.HiModule;

public class NativeVibratorModule extends HiModule {

    private static final String TAG = "NativeVibratorModule";

    @JSBridgeMethod
    public void vibrate(String arg) {
        try {
            // A non-numeric argument throws here and is logged, so no vibration happens.
            long duration = Long.parseLong(arg);
            VibrateUtil.vibrate(getContext(), duration);
        } catch (Exception exception) {
            LogUtil.e(TAG, exception.getMessage(), exception);
        }
    }

    @JSBridgeMethod
    public void vibrateCycle(JBMap data) {
        try {
            String pattern = data.getString("pattern");
            String irepeat = data.getString("repeat");
            if (TextUtils.isEmpty(pattern)) {
                return;
            }

            int repeat = 0;
            // Only plain digits are parsed, so "-1" leaves repeat at 0.
            if (!TextUtils.isEmpty(irepeat) && TextUtils.isDigitsOnly(irepeat)) {
                repeat = Integer.parseInt(irepeat);
            }
            // "0,200,100,300" becomes {0, 200, 100, 300}; a space, as in "100, 200", makes
            // Long.parseLong throw, so nothing vibrates.
            String[] tmp = pattern.split(",");
            long[] array = new long[tmp.length];
            for (int i = 0; i < tmp.length; i++) {
                array[i] = Long.parseLong(tmp[i]);
            }
            VibrateUtil.vibratePattern(getContext(), array, repeat);

        } catch (Exception exception) {
            LogUtil.e(TAG, exception.getMessage(), exception);
        }
    }

    @Override
    public String[] getMultiModule() {
        return new String[]{"appnative", "vibrator"};
    }

}
