// Stand-in for the web engine SDK's report router (named tv.CallStateHolder in its code), which the
// V8 linker's statistics reach by reflection: the report goes to the log; nothing is sent.
package tv;

import android.util.Log;

public final class CallStateHolder {

    private CallStateHolder() {
    }

    public static void upload(int errorCode, String detail, int scenarioId, boolean enabled) {
        Log.i("ZeusV8Linker", "error " + errorCode + " scenario " + scenarioId + (enabled ? "" : " (off)") + ": " + detail);
    }
}
