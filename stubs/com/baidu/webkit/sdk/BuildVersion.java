// Stand-in for com.baidu.webkit.sdk.BuildVersion (web engine SDK): the SDK version string.
package com.baidu.webkit.sdk;

public final class BuildVersion {
    /** Must parse as a four-part engine version (see com.baidu.webkit.engine.Version). */
    public static final String SDK_VERSION = "11.17.13.9";

    public static String sdkVersion() {
        return SDK_VERSION;
    }
}
