// Stand-in for com.baidu.ufosdk.poll.MessagePoller (feedback SDK): polls for replies to the user's
// feedback. The feedback service is not here, so each poll finds nothing; the thread only waits.
package com.baidu.ufosdk.poll;

import android.content.Context;

public class MessagePoller extends Thread {
    private final Context context;
    private final String clientId;
    private volatile boolean polling = true;
    private volatile boolean stopped;

    public MessagePoller(Context context, String clientId) {
        super("ufo-poller");
        setDaemon(true);
        this.context = context;
        this.clientId = clientId;
    }

    public void stopPolling() { polling = false; }
    public void resumePolling() { polling = true; }

    @Override
    public void run() {
        while (!stopped) {
            try {
                Thread.sleep(polling ? 30000 : 60000);
            } catch (InterruptedException e) {
                stopped = true;
            }
        }
    }
}
