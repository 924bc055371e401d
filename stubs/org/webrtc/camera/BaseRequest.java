// Stand-in for org.webrtc.camera.BaseRequest (the camera module's device orientation helper) of the vendor-modified WebRTC (the app's media engine; not served):
// the device and display rotation in degrees.
package org.webrtc.camera;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

public class BaseRequest {
    /** The display rotation in degrees (0, 90, 180, 270). */
    public static int getDisplayRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** The device orientation in degrees, as the camera code applies it to frames. */
    public static int getRotation(Context context) {
        return getDisplayRotation(context);
    }
}
