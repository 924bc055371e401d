/*
 * Records the latest login state and code from the push login callback, logging one line per
 * transition with the old state, the new state, the code and the result.
 */
package loginmonitor;

import com.baidu.hi.push.elveren.local.LocalLoginResult;
import com.baidu.hi.push.elveren.local.LocalLoginState;
import com.baidu.hi.utils.LogUtil;

/**
 * Keeps the last login state callback and when it changed, and logs every change.
 */
public final class LoginStateMonitor {

    private static final String TAG = "LoginStateMonitor";

    private static volatile LocalLoginState.state_enum lastState;
    private static volatile long lastCode;
    private static volatile long lastChangeTime;

    private LoginStateMonitor() {
    }

    /**
     * Synchronized so the compare and the three writes happen as one step; a repeat with the same
     * state and code is not logged and keeps the earlier change time, and a null state counts as a
     * null state value.
     */
    public static synchronized void onStateChanged(LocalLoginState state, long code, LocalLoginResult result) {
        LocalLoginState.state_enum newState = state == null ? null : state.getState();
        if (newState != lastState || code != lastCode) {
            LogUtil.i(TAG, "login state " + lastState + " -> " + newState + " code " + code
                    + (result != null ? " result " + result : ""));
            lastState = newState;
            lastCode = code;
            lastChangeTime = System.currentTimeMillis();
        }
    }
}
