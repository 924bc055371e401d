// Stand-in for io.flutter.embedding.engine.renderer.FlutterRenderer of the Flutter embedding (not
// on Maven Central): the engine's texture registry and render surface. No Flutter frames are
// drawn here, so the UI is never reported displayed; textures are real SurfaceTextures with ids.
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import app.flutterview.FirstFrameListener;
import io.flutter.view.TextureRegistry;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

public class FlutterRenderer implements TextureRegistry {
    private final AtomicLong nextTextureId = new AtomicLong(0L);
    private final Set<FirstFrameListener> displayListeners = new CopyOnWriteArraySet<>();
    private Surface surface;
    private boolean displayingFlutterUi;

    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        SurfaceTexture texture = new SurfaceTexture(false);
        return registerSurfaceTexture(texture);
    }

    @Override
    public SurfaceTextureEntry registerSurfaceTexture(SurfaceTexture surfaceTexture) {
        final long id = nextTextureId.getAndIncrement();
        return new SurfaceTextureEntry() {
            private boolean released;

            @Override
            public SurfaceTexture surfaceTexture() {
                return surfaceTexture;
            }

            @Override
            public long id() {
                return id;
            }

            @Override
            public void release() {
                if (!released) {
                    released = true;
                    surfaceTexture.release();
                }
            }
        };
    }

    public boolean isDisplayingFlutterUi() {
        return displayingFlutterUi;
    }

    public void addIsDisplayingFlutterUiListener(FirstFrameListener listener) {
        displayListeners.add(listener);
        if (displayingFlutterUi) {
            listener.onFlutterUiDisplayed();
        }
    }

    public void removeIsDisplayingFlutterUiListener(FirstFrameListener listener) {
        displayListeners.remove(listener);
    }

    public void startRenderingToSurface(Surface surface) {
        this.surface = surface;
    }

    public void surfaceChanged(int width, int height) {
    }

    /** The surface is gone: Flutter UI is no longer displayed. */
    public void stopRenderingToSurface() {
        surface = null;
        if (displayingFlutterUi) {
            displayingFlutterUi = false;
            for (FirstFrameListener l : displayListeners) {
                l.onFlutterUiNoLongerDisplayed();
            }
        }
    }

    public boolean hasSurface() {
        return surface != null;
    }
}
