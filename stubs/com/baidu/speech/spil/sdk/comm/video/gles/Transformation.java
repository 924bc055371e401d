// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.Transformation (outside SDK).
package com.baidu.speech.spil.sdk.comm.video.gles;

public class Transformation {
}
