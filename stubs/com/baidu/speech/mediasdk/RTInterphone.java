// Stand-in for com.baidu.speech.mediasdk.RTInterphone (outside SDK).
package com.baidu.speech.mediasdk;

public class RTInterphone {
}
