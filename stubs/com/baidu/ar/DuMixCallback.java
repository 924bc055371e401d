// Stand-in for com.baidu.ar.DuMixCallback (AR SDK): engine events.
package com.baidu.ar;

import android.graphics.SurfaceTexture;

public interface DuMixCallback {
    default void onSetup(boolean success, DuMixInput input, DuMixOutput output) { }
    default void onFrameAvailable(SurfaceTexture texture, boolean success) { }
    default void onCaseCreate(boolean success, String caseId, String caseNum) { }
    default void onCaseDestroy() { }
    default void onError(DuMixErrorType type, String msg, String extra) { }
    default void onRelease() { }
}
