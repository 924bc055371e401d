package app.chat.overlay;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Shows a just-saved image over the chat screen; filePath is what the preview opens.
 */
public interface ImageSaveCallback {
    void showPopupImage(Activity activity, String filePath, Bitmap bitmap);
}
