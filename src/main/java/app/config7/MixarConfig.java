/*
 * Compile-time build constants: a debug flag, package identifier and build type.
 */
package app.config7;

public final class MixarConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.baidu.mixar";
  public static final String BUILD_TYPE = "release";
}
