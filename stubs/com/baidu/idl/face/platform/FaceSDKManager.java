// Stand-in for com.baidu.idl.face.platform.FaceSDKManager (face SDK). The SDK checks its licence with
// the vendor's licence service, which is not here; the check refuses, so the SDK stays uninitialised.
package com.baidu.idl.face.platform;

import android.content.Context;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceConfig config = new FaceConfig();
    private boolean initialized;

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseId, String licenseFileName) {
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setFaceConfig(FaceConfig c) {
        config = c == null ? new FaceConfig() : c;
    }

    public FaceConfig getFaceConfig() {
        return config;
    }
}
