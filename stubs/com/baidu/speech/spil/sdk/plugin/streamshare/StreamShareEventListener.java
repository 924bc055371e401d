// Stand-in for com.baidu.speech.spil.sdk.plugin.streamshare.StreamShareEventListener (speech call SDK: stream-share events).
package com.baidu.speech.spil.sdk.plugin.streamshare;

public interface StreamShareEventListener {
    void onEvent(int event, String params);
}
