// Stand-in for com.baidu.speech.spil.sdk.plugin.ptzfilter.PTZEventListener (outside SDK).
package com.baidu.speech.spil.sdk.plugin.ptzfilter;

public interface PTZEventListener {
}
