// Stand-in for com.baidu.speech.IPcmAudioRecord (outside SDK).
package com.baidu.speech;

public class IPcmAudioRecord {
}
