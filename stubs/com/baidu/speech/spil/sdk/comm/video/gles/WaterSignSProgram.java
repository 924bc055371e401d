// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.WaterSignSProgram (outside SDK).
package com.baidu.speech.spil.sdk.comm.video.gles;

public class WaterSignSProgram {
}
