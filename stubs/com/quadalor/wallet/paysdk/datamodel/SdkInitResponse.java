// Stand-in for com.quadalor.wallet.paysdk.datamodel.SdkInitResponse (wallet SDK): the SDK's server
// configuration. Without the payment server nothing has been configured, so every switch is off.
package com.quadalor.wallet.paysdk.datamodel;

import android.content.Context;

public class SdkInitResponse {
    private static final SdkInitResponse INSTANCE = new SdkInitResponse();
    /** Default wait before a picture is taken, in milliseconds. */
    public static final long DEFAULT_TAKE_PIC_WAIT = 30000;

    public String rrappPlan;
    public int rrLangBridge;
    public int rrAppWebView;
    public String rrAppDomain;
    public String[] rrAppBlackProcess;
    public long takePicWaitTime = DEFAULT_TAKE_PIC_WAIT;

    public static SdkInitResponse getInstance() {
        return INSTANCE;
    }

    public String[] getRRAppBlackProcess(Context context) {
        return rrAppBlackProcess;
    }

    public String getRRAppDomain(Context context) {
        return rrAppDomain;
    }

    public long getTakePicWaitTime() {
        return takePicWaitTime;
    }

    public static class ScreenShotConfig {
    }
}
