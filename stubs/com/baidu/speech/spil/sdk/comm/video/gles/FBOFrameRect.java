// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.FBOFrameRect (outside SDK).
package com.baidu.speech.spil.sdk.comm.video.gles;

public class FBOFrameRect {
}
