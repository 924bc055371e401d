// Stand-in for com.google.zxing.client.android.AppConfig of the app's modified zxing Android
// capture module (never published; the tree names it c_2): the scanner's settings, here the
// torch mode the capture screen toggles and the camera configuration reads.
package com.google.zxing.client.android;

import com.google.zxing.client.android.cameracontrol.FrontLightMode;

public final class AppConfig {
    public static volatile FrontLightMode frontLightMode = FrontLightMode.OFF;
    /** Whether the capture screen runs in landscape; it runs in portrait by default. */
    public static volatile boolean landscape = false;

    private AppConfig() {
    }
}
