// Stand-in for com.baidu.speech.spil.sdk.prism.utils.NetworkMonitorAutoDetect (outside SDK).
package com.baidu.speech.spil.sdk.prism.utils;

public class NetworkMonitorAutoDetect {
}
