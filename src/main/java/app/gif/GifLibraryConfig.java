/*
 * Constants naming the animated-GIF package and its release, non-debug build.
 */
package app.gif;

public final class GifLibraryConfig {
    public static final String GIF_PACKAGE = "com.facebook.animated.gif";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
