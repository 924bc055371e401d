// Stand-in for com.quadalor.wallet.base.camera.OnCameraChangeListener (wallet camera SDK).
package com.quadalor.wallet.base.camera;

public interface OnCameraChangeListener {
    void onCameraOpen();

    void onCameraClose();
}
