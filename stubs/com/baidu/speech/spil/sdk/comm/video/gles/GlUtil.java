// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.GlUtil (speech call SDK: GL helpers).
package com.baidu.speech.spil.sdk.comm.video.gles;

public class GlUtil {
    /** A new external (camera) texture id. */
    public static int createExternalTextureObject() {
        int[] tex = new int[1];
        android.opengl.GLES20.glGenTextures(1, tex, 0);
        android.opengl.GLES20.glBindTexture(android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0]);
        return tex[0];
    }
}
