// Stand-in for org.webrtc.video.gles.GlRectDrawer of the vendor-modified WebRTC (the app's media engine; not served):
// draws OES, RGB or YUV textures into a viewport; here it only checks its arguments.
package org.webrtc.video.gles;

public class GlRectDrawer implements RendererCommon.GlDrawer {
    private boolean released;

    @Override
    public void drawOes(int oesTextureId, float[] texMatrix, int frameWidth, int frameHeight, int viewportX,
            int viewportY, int viewportWidth, int viewportHeight) {
        check();
    }

    @Override
    public void drawRgb(int textureId, float[] texMatrix, int frameWidth, int frameHeight, int viewportX,
            int viewportY, int viewportWidth, int viewportHeight) {
        check();
    }

    @Override
    public void drawYuv(int[] yuvTextures, float[] texMatrix, int frameWidth, int frameHeight, int viewportX,
            int viewportY, int viewportWidth, int viewportHeight) {
        check();
    }

    private void check() {
        if (released) {
            throw new IllegalStateException("GlRectDrawer released");
        }
    }

    @Override
    public void release() {
        released = true;
    }
}
