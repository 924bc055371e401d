// Stand-in for com.baidu.speech.ota.framework.OtaEventCallback (speech SDK: events of the model update).
package com.baidu.speech.ota.framework;

public interface OtaEventCallback {
    void onEvent(String type, String message);
}
