/*
 * Clips a view to a rounded rectangle through an outline provider that builds the outline from the
 * view's current size.
 */
package newhome;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Rounds a view's corners by clipping it to a rounded outline. */
public final class ViewHelper {

    private ViewHelper() {
    }

    /** radiusDp in dp. */
    public static void setRoundCorner(View view, final float radiusDp) {
        if (view == null) {
            return;
        }
        // The dp radius becomes pixels once, at call time; for example, 8dp at density 2.0 gives
        // 16px.
        final float radius = radiusDp * view.getResources().getDisplayMetrics().density;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
