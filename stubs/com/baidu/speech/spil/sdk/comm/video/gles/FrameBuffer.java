// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.FrameBuffer (outside SDK).
package com.baidu.speech.spil.sdk.comm.video.gles;

public class FrameBuffer {
}
