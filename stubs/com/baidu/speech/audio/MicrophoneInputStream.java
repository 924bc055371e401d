// Stand-in for com.baidu.speech.audio.MicrophoneInputStream (outside SDK).
package com.baidu.speech.audio;

public class MicrophoneInputStream {
}
