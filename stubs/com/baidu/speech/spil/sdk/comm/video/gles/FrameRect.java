// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.FrameRect (outside SDK).
package com.baidu.speech.spil.sdk.comm.video.gles;

public class FrameRect {
}
