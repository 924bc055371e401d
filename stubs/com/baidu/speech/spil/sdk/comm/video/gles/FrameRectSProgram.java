// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.FrameRectSProgram (outside SDK).
package com.baidu.speech.spil.sdk.comm.video.gles;

public class FrameRectSProgram {
}
