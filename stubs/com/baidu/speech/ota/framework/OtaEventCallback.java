// Stand-in for com.baidu.speech.ota.framework.OtaEventCallback (outside SDK).
package com.baidu.speech.ota.framework;

public class OtaEventCallback {
}
