// Stand-in for com.baidu.speech.net.LongSpeechHeartBeat (outside SDK).
package com.baidu.speech.net;

public interface LongSpeechHeartBeat {
}
