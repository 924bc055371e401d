package app.floatwindow.support;

/**
 * Told what happens to a float window: shown, dismissed, refused for lack of the overlay
 * permission, touched and moved.
 */
public interface FloatWindowCallback {
    void onShow();

    void onDismiss();

    void onPermissionDenied();

    void onPositionUpdate(int x, int y);

    void onPositionUpdateFinish();

    void onTouchDown();

    void onTouchUp();
}
