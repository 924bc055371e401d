// Stand-in for com.baidu.speech.utils.audioproc.SigCommManager (outside SDK).
package com.baidu.speech.utils.audioproc;

public class SigCommManager {
}
