// Stand-in for com.google.zxing.client.android.cameracontrol.CameraFacing of the app's modified
// zxing Android capture module (never published): which camera the scanner uses.
package com.google.zxing.client.android.cameracontrol;

public enum CameraFacing {
    BACK,
    FRONT
}
