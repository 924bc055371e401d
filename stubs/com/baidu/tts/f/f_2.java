// Stand-in for com.baidu.tts.f.f_2 (speech synthesis SDK, shortened name): synthesis modes.
package com.baidu.tts.f;

public enum f_2 { ONLINE, OFFLINE, MIX }
