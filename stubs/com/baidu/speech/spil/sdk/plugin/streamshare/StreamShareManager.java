// Stand-in for com.baidu.speech.spil.sdk.plugin.streamshare.StreamShareManager (speech call SDK: holds the stream-share listener).
package com.baidu.speech.spil.sdk.plugin.streamshare;

public class StreamShareManager {
    private static final StreamShareManager INSTANCE = new StreamShareManager();
    private StreamShareEventListener listener;

    public static StreamShareManager getInstance() {
        return INSTANCE;
    }

    public void setEventListener(StreamShareEventListener listener) {
        this.listener = listener;
    }

    public StreamShareEventListener getEventListener() {
        return listener;
    }
}
