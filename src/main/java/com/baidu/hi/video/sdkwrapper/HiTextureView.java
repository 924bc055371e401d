/*
 * Lets a TextureView act as a VideoRenderer by handing its SurfaceTexture lifecycle to a
 * FlutterTextureRenderer created by RemoteRenderFactory. When the texture becomes available, the
 * renderer builds an EGL surface on it and is resized; later size changes resize it, and
 * destruction releases it with releaseBlocking. Scaling calls pass through to the renderer, and
 * getRenderView and getTextureRenderer expose this view and its renderer to callers.
 */
package com.baidu.hi.video.sdkwrapper;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

import app.render.RemoteRenderFactory;
import app.render.VideoRenderer;

import org.webrtc.video.gles.RendererCommon;

import app.flutter.rtc.FlutterTextureRenderer;

public class HiTextureView extends TextureView implements VideoRenderer {

    /**
     * Created at the end of the constructor and bound to this view through setView.
     */
    public final FlutterTextureRenderer renderer;

    public HiTextureView(Context context) {
        this(context, null);
    }

    public HiTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HiTextureView(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The listener is registered before the renderer is assigned, so the available callback
        // checks for null.
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (renderer != null) {
                    // The EGL surface must exist before resize, which sets it to the texture's
                    // pixel size.
                    renderer.createEglSurface(surface);
                    renderer.resize(width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                renderer.resize(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                renderer.releaseBlocking();
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        renderer = RemoteRenderFactory.createRemoteRender();
        renderer.setView(this);
    }

    @Override
    public void setScalingType(@NonNull RendererCommon.ScalingType scalingType) {
        if(renderer != null) {
            renderer.setScalingType(scalingType);
        }
    }

    @Override
    public void setScalingTypeWithScaleForce(RendererCommon.ScalingType scalingTypeMatchOrientation,
                                             RendererCommon.ScalingType scalingTypeMismatchOrientation)
            throws IllegalArgumentException {
        // Both scaling types must be SCALE_FORCE variants; any other value throws
        // IllegalArgumentException before the renderer is touched.
        if (scalingTypeMatchOrientation != RendererCommon.ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS
                && scalingTypeMatchOrientation != RendererCommon.ScalingType.SCALE_FORCE_FILL) {
            throw new IllegalArgumentException("use void setScalingTypeWithScaleForce(RendererCommon.ScalingType "
                    + "scalingType) scalingTypeMatchOrientation must use SCALE_FORCE_XXX");
        }
        if (scalingTypeMismatchOrientation != RendererCommon.ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS
                && scalingTypeMismatchOrientation != RendererCommon.ScalingType.SCALE_FORCE_FILL) {
            throw new IllegalArgumentException("use void setScalingTypeWithScaleForce(RendererCommon.ScalingType "
                    + "scalingType) scalingTypeMismatchOrientation must use SCALE_FORCE_XXX");
        }
        renderer.setScalingType(scalingTypeMatchOrientation, scalingTypeMismatchOrientation);
    }

    @NonNull
    @Override
    public View getRenderView() {
        return this;
    }

    @NonNull
    @Override
    public FlutterTextureRenderer getTextureRenderer() {
        return renderer;
    }
}
