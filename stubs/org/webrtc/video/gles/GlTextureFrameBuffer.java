// Stand-in for org.webrtc.video.gles.GlTextureFrameBuffer of the vendor-modified WebRTC (the app's media engine; not served):
// a framebuffer with a texture of the given pixel format and size.
package org.webrtc.video.gles;

public class GlTextureFrameBuffer {
    private final int pixelFormat;
    private int frameBufferId;
    private int textureId;
    private int width;
    private int height;

    public GlTextureFrameBuffer(int pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    /** Allocates the texture and framebuffer on first use; keeps them while the size is unchanged. */
    public void setSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid size: " + width + "x" + height);
        }
        if (textureId == 0) {
            textureId = GlUtil.generateTexture(0x0DE1);
            frameBufferId = GlUtil.generateTexture(0x8D40);
        }
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameBufferId() {
        return frameBufferId;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getPixelFormat() {
        return pixelFormat;
    }

    public void release() {
        textureId = 0;
        frameBufferId = 0;
        width = 0;
        height = 0;
    }
}
