// Stand-in for arrender.ArRenderer (AR renderer SDK): the GLSurfaceView renderer that hands the
// engine its input and output textures. The AR engine is not here, so nothing is composed onto the
// output: each frame latches the output texture and clears the view.
package arrender;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ArRenderer implements GLSurfaceView.Renderer {
    private final ArSurfaceControl control;
    private final int[] textures = new int[2];
    private SurfaceTexture input;
    private SurfaceTexture output;

    public ArRenderer(ArSurfaceControl control) {
        this.control = control;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glGenTextures(2, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        }
        input = new SurfaceTexture(textures[0]);
        output = new SurfaceTexture(textures[1]);
        control.onSurfaceCreated(input, output);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        control.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (output != null) {
            output.updateTexImage();
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /** Lets go of both textures; the renderer is not used again. */
    public void release() {
        if (input != null) {
            input.release();
            input = null;
        }
        if (output != null) {
            output.release();
            output = null;
        }
    }
}
