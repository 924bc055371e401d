/*
 * Contract for something that attaches to a FlutterRenderer, detaches, pauses, and reports its
 * attached renderer, which may be null.
 */
package app.flutterview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public interface FlutterRenderable {
    void attachToRenderer(@NonNull FlutterRenderer renderer);
    void detachFromRenderer();
    void pause();
    @Nullable FlutterRenderer getAttachedRenderer();
}
