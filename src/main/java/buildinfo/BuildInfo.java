/*
 * Build-time constants for the debug flag, build type and package name.
 */
package buildinfo;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.facebook.imagepipelinebase";
}
