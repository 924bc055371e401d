// Stand-in for io.flutter.embedding.android.FlutterTextureView of the Flutter embedding (not on
// Maven Central): a TextureView that hands its surface to the engine's renderer.
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import app.flutterview.FlutterRenderable;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

public class FlutterTextureView extends TextureView implements FlutterRenderable {
    private FlutterRenderer renderer;
    private Surface surface;

    public FlutterTextureView(Context context) {
        this(context, null);
    }

    public FlutterTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (renderer != null) {
                    renderer.startRenderingToSurface(surface);
                    renderer.surfaceChanged(width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                if (renderer != null) {
                    renderer.surfaceChanged(width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (renderer != null) {
                    renderer.stopRenderingToSurface();
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    @Override
    public void attachToRenderer(FlutterRenderer flutterRenderer) {
        renderer = flutterRenderer;
        if (surface != null) {
            renderer.startRenderingToSurface(surface);
        }
    }

    @Override
    public void detachFromRenderer() {
        if (renderer != null) {
            renderer.stopRenderingToSurface();
            renderer = null;
        }
    }

    @Override
    public void pause() {
        renderer = null;
    }

    @Override
    public FlutterRenderer getAttachedRenderer() {
        return renderer;
    }
}
