// Stand-in for com.baidu.speech.spil.sdk.plugin.arfilter.JalleVanARType (video call engine): kinds of
// AR case the call engine loads; getTypeValue() names the AR SDK's matching type.
package com.baidu.speech.spil.sdk.plugin.arfilter;

public enum JalleVanARType {
    FACE, FILTER, STICKER, BACKGROUND;

    public String getTypeValue() {
        return name();
    }
}
