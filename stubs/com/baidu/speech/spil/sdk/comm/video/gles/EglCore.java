// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.EglCore (outside SDK).
package com.baidu.speech.spil.sdk.comm.video.gles;

public class EglCore {
}
