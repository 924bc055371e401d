// Stand-in for com.baidu.speech.LcMessageListener (speech SDK: messages of the long-connection service).
package com.baidu.speech;

public interface LcMessageListener {
    void onMessage(String message);
}
