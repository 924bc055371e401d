// Stand-in for com.baidu.speech.spil.sdk.plugin.arfilter.JalleVanArPluginAdaptor (outside SDK).
package com.baidu.speech.spil.sdk.plugin.arfilter;

public class JalleVanArPluginAdaptor {
}
