/*
 * Each method takes a listener and event values but has an empty body, so calling it neither
 * invokes the listener nor changes any state.
 */
package app.renderer;

/**
 * Static no-op counterparts of the {@link TextureChangeListener} callbacks.
 */
public final class TextureEventNotifier {

  public static void notifyRotationChanged(TextureChangeListener listener, int degrees) {}

  public static void notifyVideoSizeChanged(
      TextureChangeListener listener, int width, int height) {}

  public static void notifyMirrorChanged(TextureChangeListener listener, boolean isMirrored) {}
}
