// Stand-in for com.baidu.speech.utils.audioproc.HPFManager (outside SDK).
package com.baidu.speech.utils.audioproc;

public class HPFManager {
}
