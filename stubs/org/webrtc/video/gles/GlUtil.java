// Stand-in for org.webrtc.video.gles.GlUtil of the vendor-modified WebRTC (the app's media engine; not served):
// GL texture helpers; texture names are handed out from a counter since no GL context exists here.
package org.webrtc.video.gles;

import java.util.concurrent.atomic.AtomicInteger;

public class GlUtil {
    private static final AtomicInteger NEXT_TEXTURE = new AtomicInteger(1);

    /** A new texture name for the given target (GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES). */
    public static int generateTexture(int target) {
        return NEXT_TEXTURE.getAndIncrement();
    }

    public static int createExternalTextureObject() {
        return generateTexture(0x8D65);
    }

    public static void checkNoGLES2Error(String msg) {
    }
}
