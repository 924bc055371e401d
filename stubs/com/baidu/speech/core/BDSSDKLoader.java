// Stand-in for com.baidu.speech.core.BDSSDKLoader (outside SDK).
package com.baidu.speech.core;

public class BDSSDKLoader {
}
