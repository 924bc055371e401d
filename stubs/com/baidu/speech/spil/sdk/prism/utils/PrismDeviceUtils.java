// Stand-in for com.baidu.speech.spil.sdk.prism.utils.PrismDeviceUtils (outside SDK).
package com.baidu.speech.spil.sdk.prism.utils;

public class PrismDeviceUtils {
}
