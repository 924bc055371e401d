// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.Transformation (speech call SDK: the crop of a frame: x, y, width and height as fractions).
package com.baidu.speech.spil.sdk.comm.video.gles;

public class Transformation {
    private final float cropX;
    private final float cropY;
    private final float cropWidth;
    private final float cropHeight;

    public Transformation(float cropX, float cropY, float cropWidth, float cropHeight) {
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    public float getCropX() {
        return cropX;
    }

    public float getCropY() {
        return cropY;
    }

    public float getCropWidth() {
        return cropWidth;
    }

    public float getCropHeight() {
        return cropHeight;
    }
}
