// Stand-in for com.baidu.wallet.base.controllers.IdCardDetectionController (wallet SDK: photographs
// and reads an ID card with the camera and the SDK's detector). The detector is not here, so a
// detection fails at once.
package com.baidu.wallet.base.controllers;

public class IdCardDetectionController {
    public interface IIdCardDetectionListener {
        void onDetectOK(android.os.Bundle bundle);

        void onDetectFailed(int errCode, String errMsg);
    }

    /** The error a detection answers: no detector. */
    public static final int ERROR_NO_DETECTOR = -1;
    private static final IdCardDetectionController INSTANCE = new IdCardDetectionController();
    private IIdCardDetectionListener listener;

    public static IdCardDetectionController getInstance() {
        return INSTANCE;
    }

    public void startDetect(android.content.Context context, int side, final IIdCardDetectionListener l, boolean showGuide) {
        listener = l;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (listener == l && l != null) {
                listener = null;
                l.onDetectFailed(ERROR_NO_DETECTOR, "no ID card detector");
            }
        });
    }

    public void startDetection(android.content.Context context, int side, IIdCardDetectionListener l, boolean showGuide) {
        startDetect(context, side, l, showGuide);
    }

    /** Drops the pending listener. */
    public void release() {
        listener = null;
    }
}
