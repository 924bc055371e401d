// Stand-in for arrender.ArSurfaceControl (AR renderer SDK): what the renderer tells its owner about
// the GL surface. The engine's surfaces are plain SurfaceTextures here.
package arrender;

import android.graphics.SurfaceTexture;

public interface ArSurfaceControl {

    /** The GL surface is up: input is the camera texture the engine reads, output the one it draws to. */
    void onSurfaceCreated(SurfaceTexture input, SurfaceTexture output);

    /** The GL surface took a new size. */
    void onSurfaceChanged(int width, int height);
}
