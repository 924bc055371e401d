// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.FrameBuffer (speech call SDK: an off-screen GL frame buffer with one texture).
package com.baidu.speech.spil.sdk.comm.video.gles;

public class FrameBuffer {
    private final int[] fbo = new int[1];
    private final int[] tex = new int[1];

    public void setup(int width, int height) {
        android.opengl.GLES20.glGenTextures(1, tex, 0);
        android.opengl.GLES20.glBindTexture(android.opengl.GLES20.GL_TEXTURE_2D, tex[0]);
        android.opengl.GLES20.glTexImage2D(android.opengl.GLES20.GL_TEXTURE_2D, 0, android.opengl.GLES20.GL_RGBA, width, height, 0,
                android.opengl.GLES20.GL_RGBA, android.opengl.GLES20.GL_UNSIGNED_BYTE, null);
        android.opengl.GLES20.glGenFramebuffers(1, fbo, 0);
        android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, fbo[0]);
        android.opengl.GLES20.glFramebufferTexture2D(android.opengl.GLES20.GL_FRAMEBUFFER, android.opengl.GLES20.GL_COLOR_ATTACHMENT0,
                android.opengl.GLES20.GL_TEXTURE_2D, tex[0], 0);
        android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, 0);
    }

    public void begin() {
        android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, fbo[0]);
    }

    public void end() {
        android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getTextureId() {
        return tex[0];
    }

    public void release() {
        android.opengl.GLES20.glDeleteFramebuffers(1, fbo, 0);
        android.opengl.GLES20.glDeleteTextures(1, tex, 0);
        fbo[0] = 0;
        tex[0] = 0;
    }
}
