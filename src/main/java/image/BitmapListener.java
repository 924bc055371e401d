/*
 * Callback handed a non-null Bitmap, with an isReady state query.
 */
package image;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;

public interface BitmapListener {
    boolean isReady();
    void onBitmapReady(@NotNull Bitmap bitmap);
}
