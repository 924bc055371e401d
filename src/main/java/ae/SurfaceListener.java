/*
 * Declares a single callback that receives an input SurfaceTexture.
 */
package ae;

import android.graphics.SurfaceTexture;

public interface SurfaceListener {

    void onInputSurfaceTextureAttach(final SurfaceTexture surfaceTexture);
}
