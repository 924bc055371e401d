// Stand-in for com.baidu.ar.DuMixStateListener (AR SDK): the engine's input texture is ready.
package com.baidu.ar;

import android.graphics.SurfaceTexture;

public interface DuMixStateListener {
    void onInputSurfaceTextureAttach(SurfaceTexture texture);
}
