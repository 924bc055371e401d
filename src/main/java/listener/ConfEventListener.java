package listener;

/**
 * Told of changes to this client's own state in a linked device's conference: microphone and
 * camera, volume, camera mode and tracking, PTZ and gallery page.
 */
public interface ConfEventListener {

    default void onMicroVolChange(float volume, boolean isFromUser) {
    }

    default void onSelfMicroChange(boolean open) {
    }

    default void onSelfCameraChange(boolean open) {
    }

    default void onSelfModeChange(String mode) {
    }

    default void onLocalMasterChange() {
    }

    default void onGalleryPageChanged(int pageIndex, int pageNum) {
    }

    default void onAutoTrackOrFocusChanged(String mode, int enable) {
    }

    default void onAutoTrackOrFocusChangeFail(String mode, int resCode, String resMsg) {
    }

    default void onPtzChanged(String mode) {
    }

    default void onPtzMoveOrZoomReachingBoundary(String mode, int resCode, String resMsg) {
    }
}
