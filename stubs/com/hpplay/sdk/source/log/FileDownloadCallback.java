// Stand-in for com.hpplay.sdk.source.log.FileDownloadCallback (the SDK log printer LogUtil2 writes to) of the screen-cast SDK (not served):
// writes each formatted line at its priority; the last lines are kept for the SDK's log upload.
package com.hpplay.sdk.source.log;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadCallback {
    private static final int KEEP = 200;
    private final ArrayDeque<String> recent = new ArrayDeque<>();

    /** priority is an android.util.Log priority. */
    public synchronized void print(int priority, String log) {
        Log.println(priority, "hpplay", log);
        recent.addLast(log);
        if (recent.size() > KEEP) {
            recent.removeFirst();
        }
    }

    public synchronized List<String> getRecentLines() {
        return new ArrayList<>(recent);
    }
}
