// Stand-in for io.flutter.plugin.platform.PlatformViewRegistry of the Flutter embedding (not on
// Maven Central): where plugins register their platform view factories by view type.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** False when the view type already has a factory. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
