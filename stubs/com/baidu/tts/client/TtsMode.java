// Stand-in for com.baidu.tts.client.TtsMode (speech synthesis SDK).
package com.baidu.tts.client;

public enum TtsMode { ONLINE, OFFLINE, MIX }
