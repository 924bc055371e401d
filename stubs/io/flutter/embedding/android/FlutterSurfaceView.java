// Stand-in for io.flutter.embedding.android.FlutterSurfaceView of the Flutter embedding (not on
// Maven Central): a SurfaceView that hands its surface to the engine's renderer.
package io.flutter.embedding.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.flutterview.FlutterRenderable;
import io.flutter.embedding.engine.renderer.FlutterRenderer;

/**
 * Starts and stops the renderer on the holder's surface as that surface is created and destroyed,
 * and on attach if the surface already exists. Unlike Flutter's surface view, it is fully visible
 * from the start rather than hidden until the first frame.
 */
public class FlutterSurfaceView extends SurfaceView implements FlutterRenderable {
    private FlutterRenderer renderer;
    private boolean surfaceReady;

    public FlutterSurfaceView(Context context) {
        this(context, null, false);
    }

    public FlutterSurfaceView(Context context, boolean renderTransparently) {
        this(context, null, renderTransparently);
    }

    public FlutterSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    private FlutterSurfaceView(Context context, AttributeSet attrs, boolean renderTransparently) {
        super(context, attrs);
        if (renderTransparently) {
            getHolder().setFormat(android.graphics.PixelFormat.TRANSPARENT);
            setZOrderOnTop(true);
        }
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                if (renderer != null) {
                    renderer.startRenderingToSurface(holder.getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (renderer != null) {
                    renderer.surfaceChanged(width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                if (renderer != null) {
                    renderer.stopRenderingToSurface();
                }
            }
        });
    }

    @Override
    public void attachToRenderer(FlutterRenderer flutterRenderer) {
        renderer = flutterRenderer;
        if (surfaceReady) {
            renderer.startRenderingToSurface(getHolder().getSurface());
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
