// Stand-in for org.webrtc.video.VideoFrameDrawer of the vendor-modified WebRTC (the app's media engine; not served):
// draws a VideoFrame with a GlDrawer into a viewport: texture frames go to drawOes/drawRgb with
// their transform, other frames as YUV.
package org.webrtc.video;

import android.graphics.Matrix;

import org.webrtc.video.frame.VideoFrame;
import org.webrtc.video.gles.GlUtil;
import org.webrtc.video.gles.RendererCommon;

public class VideoFrameDrawer {
    private int[] yuvTextures;

    public void drawFrame(VideoFrame frame, RendererCommon.GlDrawer drawer, Matrix additionalRenderMatrix,
            Object unused, int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        Matrix renderMatrix = new Matrix();
        if (additionalRenderMatrix != null) {
            renderMatrix.preConcat(additionalRenderMatrix);
        }
        VideoFrame.Buffer buffer = frame.getBuffer();
        if (buffer instanceof VideoFrame.TextureBuffer) {
            VideoFrame.TextureBuffer texture = (VideoFrame.TextureBuffer) buffer;
            if (texture.getTransformMatrix() != null) {
                renderMatrix.preConcat(texture.getTransformMatrix());
            }
            float[] m = RendererCommon.convertMatrixFromAndroidGraphicsMatrix(renderMatrix);
            if (texture.getType() == VideoFrame.TextureBuffer.Type.OES) {
                drawer.drawOes(texture.getTextureId(), m, frame.getRotatedWidth(), frame.getRotatedHeight(),
                        viewportX, viewportY, viewportWidth, viewportHeight);
            } else {
                drawer.drawRgb(texture.getTextureId(), m, frame.getRotatedWidth(), frame.getRotatedHeight(),
                        viewportX, viewportY, viewportWidth, viewportHeight);
            }
        } else {
            if (yuvTextures == null) {
                yuvTextures = new int[] {GlUtil.generateTexture(0x0DE1), GlUtil.generateTexture(0x0DE1),
                        GlUtil.generateTexture(0x0DE1)};
            }
            drawer.drawYuv(yuvTextures, RendererCommon.convertMatrixFromAndroidGraphicsMatrix(renderMatrix),
                    frame.getRotatedWidth(), frame.getRotatedHeight(), viewportX, viewportY, viewportWidth, viewportHeight);
        }
    }

    public void release() {
        yuvTextures = null;
    }
}
