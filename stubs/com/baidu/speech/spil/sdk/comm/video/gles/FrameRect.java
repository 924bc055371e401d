// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.FrameRect (speech call SDK: draws the camera texture; this build keeps the settings and draws nothing).
package com.baidu.speech.spil.sdk.comm.video.gles;

public class FrameRect {
    protected Object program;
    protected EglConst.FLIP flip = EglConst.FLIP.FLIP_NONE;
    protected Transformation transformation;

    public void setShaderProgram(FrameRectSProgram program) {
        this.program = program;
    }

    public void setFlip(EglConst.FLIP flip) {
        this.flip = flip;
    }

    public EglConst.FLIP getFlip() {
        return flip;
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public void drawFrame(int textureId, float[] matrix) {
    }
}
