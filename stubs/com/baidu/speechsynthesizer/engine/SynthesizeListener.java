// Stand-in for com.baidu.speechsynthesizer.engine.SynthesizeListener (outside SDK).
package com.baidu.speechsynthesizer.engine;

public interface SynthesizeListener {
}
