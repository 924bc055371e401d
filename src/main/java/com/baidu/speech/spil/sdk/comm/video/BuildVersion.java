/*
 * Exposes a build identifier as one compile-time string constant.
 */
package com.baidu.speech.spil.sdk.comm.video;

public class BuildVersion {
    public static final String SPEECH_VOIP_VIDEO_BUILD_VERSION = "202404190947_dcc5235";
}
