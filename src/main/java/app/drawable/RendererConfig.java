/*
 * Compile-time constants: a debug switch set to false, a package name and a build type.
 */
package app.drawable;

public final class RendererConfig {
  public static final boolean DEBUG = false;

  public static final String RENDERER_PACKAGE = "com.facebook.fresco.vito.renderer";

  public static final String BUILD_TYPE = "release";
}
