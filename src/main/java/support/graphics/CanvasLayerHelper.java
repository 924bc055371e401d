package support.graphics;

import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * Helper for the saveLayerAlpha calls of {@link Canvas}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CanvasLayerHelper {

    /**
     * Call through to {@link Canvas#saveLayerAlpha(float, float, float, float, int)}.
     */
    public static int saveLayerAlphaRect(@NonNull Canvas canvas,
            float left, float top, float right, float bottom, int alpha) {
        // Returns the save count to pass to Canvas.restoreToCount once drawing into the layer is
        // done. Alpha runs from 0 to 255.
        return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
    }

    /**
     * Call through to {@link Canvas#saveLayerAlpha(RectF, int)}.
     */
    public static int saveLayerAlphaBounds(@NonNull Canvas canvas,
            @Nullable RectF bounds, int alpha) {
        // Null bounds makes the layer cover the whole canvas.
        return canvas.saveLayerAlpha(bounds, alpha);
    }
}
