// Stand-in for com.baidu.speech.spil.sdk.plugin.arfilter.JalleVanARType (video call engine): kinds of
// AR case the call engine loads.
package com.baidu.speech.spil.sdk.plugin.arfilter;

public enum JalleVanARType { FACE, FILTER, STICKER, BACKGROUND }
