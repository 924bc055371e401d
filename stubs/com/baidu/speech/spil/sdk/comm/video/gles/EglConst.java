// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.EglConst (speech call SDK: GL constants).
package com.baidu.speech.spil.sdk.comm.video.gles;

public class EglConst {
    public enum FLIP {
        FLIP_NONE, FLIP_HORIZONTAL, FLIP_VERTICAL, FLIP_BOTH
    }

    public enum ROTATION {
        ROTATION_0, ROTATION_90, ROTATION_180, ROTATION_270
    }
}
