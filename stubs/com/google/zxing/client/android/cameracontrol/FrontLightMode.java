// Stand-in for com.google.zxing.client.android.cameracontrol.FrontLightMode of the app's modified
// zxing Android capture module (never published): whether the torch is on while scanning.
package com.google.zxing.client.android.cameracontrol;

public enum FrontLightMode {
    ON,
    AUTO,
    OFF
}
