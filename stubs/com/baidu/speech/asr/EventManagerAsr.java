// Stand-in for com.baidu.speech.asr.EventManagerAsr (outside SDK).
package com.baidu.speech.asr;

public class EventManagerAsr {
}
