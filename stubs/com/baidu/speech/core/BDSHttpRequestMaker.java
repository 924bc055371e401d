// Stand-in for com.baidu.speech.core.BDSHttpRequestMaker (outside SDK).
package com.baidu.speech.core;

public class BDSHttpRequestMaker {
}
