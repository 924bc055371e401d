// Stand-in for com.baidu.speech.postevent.DcsPostEventManager (speech SDK: posts events with audio to the speech server; there is none, so the listener hears an error).
package com.baidu.speech.postevent;

public class DcsPostEventManager {
    private static final DcsPostEventManager INSTANCE = new DcsPostEventManager();

    public static DcsPostEventManager getInstance() {
        return INSTANCE;
    }

    public void startPostEvent(android.content.Context context, java.util.Map params, java.io.InputStream mediaData, com.baidu.speech.IEventListener listener) {
        if (listener != null) {
            listener.onEvent("eventpost.error", "{\"error\":-1,\"desc\":\"no speech server\"}", null, 0, 0);
        }
    }

    public void destroyPostEvent() {
    }
}
