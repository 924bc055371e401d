// Stand-in for io.flutter.embedding.android.RenderMode of the Flutter embedding (not on Maven
// Central): whether Flutter draws into a SurfaceView, a TextureView or an image.
package io.flutter.embedding.android;

public enum RenderMode {
    surface,
    texture,
    image
}
