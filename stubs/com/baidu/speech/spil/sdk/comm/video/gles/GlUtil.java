// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.GlUtil (outside SDK).
package com.baidu.speech.spil.sdk.comm.video.gles;

public class GlUtil {
}
