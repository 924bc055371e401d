/*
 * Contract for a video view backed by a FlutterTextureRenderer: it exposes the renderer and the
 * view to place in a layout, and sets how frames are scaled to fit.
 */
package app.render;

import android.view.View;

import androidx.annotation.NonNull;

import org.webrtc.video.gles.RendererCommon;

import app.flutter.rtc.FlutterTextureRenderer;

public interface VideoRenderer {

    @NonNull
    FlutterTextureRenderer getTextureRenderer();

    void setScalingType(@NonNull RendererCommon.ScalingType scalingType);

    /**
     * Takes a second scaling type for when scaling is forced; implementations may reject a
     * combination with IllegalArgumentException.
     */
    void setScalingTypeWithScaleForce(RendererCommon.ScalingType scalingType,
                                      RendererCommon.ScalingType scalingTypeWithForce)
            throws IllegalArgumentException;

    @NonNull
    View getRenderView();
}
