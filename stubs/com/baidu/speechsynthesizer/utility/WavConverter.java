// Stand-in for com.baidu.speechsynthesizer.utility.WavConverter (outside SDK).
package com.baidu.speechsynthesizer.utility;

public class WavConverter {
}
