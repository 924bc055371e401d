// Stand-in for io.flutter.view.TextureRegistry of the Flutter embedding (not on Maven Central):
// hands out SurfaceTextures that Flutter would show as textures, each with an id.
package io.flutter.view;

import android.graphics.SurfaceTexture;

public interface TextureRegistry {
    interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }

    SurfaceTextureEntry createSurfaceTexture();

    SurfaceTextureEntry registerSurfaceTexture(SurfaceTexture surfaceTexture);
}
