// Stand-in for com.baidu.tts.f.m_2 (speech synthesis SDK, shortened name): synthesis modes.
package com.baidu.tts.f;

public enum m_2 { ONLINE, OFFLINE, MIX }
