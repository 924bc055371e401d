// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.EglConst (outside SDK).
package com.baidu.speech.spil.sdk.comm.video.gles;

public enum EglConst {
    ;
}
