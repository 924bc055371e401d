// Stand-in for com.quadalor.wallet.base.camera.IImageProcess (wallet camera SDK): an image processor
// the camera screen feeds with frames.
package com.quadalor.wallet.base.camera;

import android.graphics.Rect;

public interface IImageProcess {
    boolean initProcessor();

    Object[] processImageJpegData(byte[] data, int width, int height);

    int getRecycledBufSize(int width, int height);

    Object[] processImage(byte[] data, int width, int height, Rect rect, byte[] recycledBuf);

    void destroyProcessor();
}
