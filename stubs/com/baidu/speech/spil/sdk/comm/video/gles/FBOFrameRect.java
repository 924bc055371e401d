// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.FBOFrameRect (speech call SDK: draws a frame-buffer texture; this build keeps the settings and draws nothing).
package com.baidu.speech.spil.sdk.comm.video.gles;

public class FBOFrameRect {
    private Object program;
    private EglConst.FLIP flip = EglConst.FLIP.FLIP_NONE;

    public void setShaderProgram(WaterSignSProgram program) {
        this.program = program;
    }

    public void setFlip(EglConst.FLIP flip) {
        this.flip = flip;
    }

    public EglConst.FLIP getFlip() {
        return flip;
    }

    public void drawFrame(int textureId) {
    }
}
