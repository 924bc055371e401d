package conference.video;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

/**
 * Overlay window interact with user.
 */
public interface OverlayView {

    /**
     * Shows the overlay.
     */
    @UiThread
    void show();


    /**
     * Hides the overlay.
     */
    @UiThread
    void hide();

    /**
     * Places the overlay under the given non-null root view.
     */
    void attach(@NonNull View root);

}
