// Stand-in for com.baidu.tts.client.TtsMode (outside SDK).
package com.baidu.tts.client;

public enum TtsMode {
    ;
}
