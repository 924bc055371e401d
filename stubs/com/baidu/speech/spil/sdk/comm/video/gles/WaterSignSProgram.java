// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.WaterSignSProgram (speech call SDK: shader program that adds the watermark; this build draws nothing with it).
package com.baidu.speech.spil.sdk.comm.video.gles;

public class WaterSignSProgram {
}
