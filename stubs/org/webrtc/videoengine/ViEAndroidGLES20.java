// Stand-in for org.webrtc.videoengine.ViEAndroidGLES20 of the vendor-modified WebRTC (the app's media engine; not served):
// the view the native engine renders a video stream into. No native renderer runs here: it is a
// plain SurfaceView that keeps its render settings.
package org.webrtc.videoengine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.view.SurfaceView;

public class ViEAndroidGLES20 extends SurfaceView {
    protected final boolean isLocal;
    protected int videoWidth;
    protected int videoHeight;
    private int specialRenderType;

    public ViEAndroidGLES20(Context context) {
        this(context, false, 0, 0);
    }

    public ViEAndroidGLES20(Context context, boolean isLocal, int width, int height) {
        super(context);
        this.isLocal = isLocal;
        this.videoWidth = width;
        this.videoHeight = height;
    }

    /** True when the device offers OpenGL ES 2.0 or later. */
    public static boolean IsSupported(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        return info != null && info.reqGlEsVersion >= 0x20000;
    }

    public void setSpecialRenderType(int type) {
        specialRenderType = type;
    }

    public int getSpecialRenderType() {
        return specialRenderType;
    }
}
