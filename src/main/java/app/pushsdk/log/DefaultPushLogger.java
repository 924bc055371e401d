package app.pushsdk.log;

import android.util.Log;

/**
 * The push SDK's logger when none is set: writes to logcat under the SDK's tag. Debug and verbose
 * lines are written only while their switch is on; info, warnings and errors always.
 */
public class DefaultPushLogger implements PushLogger {
    public static final String TAG = "PushSdk";

    public volatile boolean debugEnabled = false;
    public volatile boolean verboseEnabled = false;

    @Override
    public void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    @Override
    public void logInfoWithTag(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void logError(String tag, String msg, Throwable exception) {
        Log.e(tag, msg, exception);
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    @Override
    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    @Override
    public void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void setVerboseEnabled(boolean enabled) {
        verboseEnabled = enabled;
    }

    @Override
    public void logDebug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void logVerbose(String tag, String msg) {
        if (verboseEnabled) {
            Log.v(tag, msg);
        }
    }
}
