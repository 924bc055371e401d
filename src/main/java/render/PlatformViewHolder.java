/*
 * Wraps one SurfaceViewRenderer as a Flutter platform view and ties its life to the registry's
 * map: PlatformViewRegistry.create builds the holder and stores it by view id, and dispose both
 * frees the renderer and drops that entry.
 */
package render;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.platform.PlatformView;

import org.webrtc.video.render.SurfaceViewRenderer;

/** Platform view of the engine: one SurfaceViewRenderer shown in a Flutter page. */
public class PlatformViewHolder implements PlatformView {
    public final int viewId;
    public final SurfaceViewRenderer renderer;

    public PlatformViewHolder(Context context, int viewId) {
        this.viewId = viewId;
        this.renderer = new SurfaceViewRenderer(context);
    }

    public SurfaceViewRenderer getRenderer() {
        return renderer;
    }

    @Override
    public View getView() {
        return renderer;
    }

    @Override
    public void dispose() {
        renderer.release();
        // With the entry gone, getViewHolder returns null for this id, and a later destroyView for
        // it returns false without calling dispose again.
        PlatformViewRegistry.getInstance().holders.remove(viewId);
    }
}
