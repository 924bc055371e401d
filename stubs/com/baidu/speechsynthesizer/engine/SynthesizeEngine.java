// Stand-in for com.baidu.speechsynthesizer.engine.SynthesizeEngine (outside SDK).
package com.baidu.speechsynthesizer.engine;

public class SynthesizeEngine {
}
