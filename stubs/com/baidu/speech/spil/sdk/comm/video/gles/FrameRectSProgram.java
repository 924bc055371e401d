// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.FrameRectSProgram (speech call SDK: shader program for camera frames; this build draws nothing with it).
package com.baidu.speech.spil.sdk.comm.video.gles;

public class FrameRectSProgram {
}
