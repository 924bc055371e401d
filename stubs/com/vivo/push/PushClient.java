// Stand-in for com.vivo.push.PushClient of the vivo push SDK (not served): push is supported only
// on vivo devices, and no vivo push service answers here, so turning push on reports a failure
// state and no registration id is ever assigned.
package com.vivo.push;

import android.content.Context;
import android.os.Build;

import com.vivo.push.util.VivoPushException;

public final class PushClient {
    /** State codes passed to IPushActionListener. */
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_NOT_SUPPORTED = 101;
    public static final int STATE_NOT_INITIALIZED = 102;

    private static PushClient instance;

    private boolean initialized;
    private boolean pushOn;
    private String regId;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.BRAND);
    }

    public void initialize() throws VivoPushException {
        if (!isSupport()) {
            throw new VivoPushException("vivo push is not supported on this device");
        }
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        int state = !isSupport() ? STATE_NOT_SUPPORTED : !initialized ? STATE_NOT_INITIALIZED : STATE_SUCCESS;
        pushOn = state == STATE_SUCCESS;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public void turnOffPush(IPushActionListener listener) {
        int state = !isSupport() ? STATE_NOT_SUPPORTED : !initialized ? STATE_NOT_INITIALIZED : STATE_SUCCESS;
        if (state == STATE_SUCCESS) {
            pushOn = false;
        }
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /** The registration id the push service assigned; none is assigned without the service. */
    public String getRegId() {
        return pushOn ? regId : null;
    }
}
