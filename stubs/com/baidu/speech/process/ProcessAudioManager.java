// Stand-in for com.baidu.speech.process.ProcessAudioManager (outside SDK).
package com.baidu.speech.process;

public class ProcessAudioManager {
}
