/*
 * Fixed build facts for a plugin library: package, build type, version and debug switch.
 */
package app.zentetor;

public final class PluginInfo {
  public static final boolean DEBUG_ENABLED = false;
  public static final String PACKAGE_NAME = "com.baidu.hi.officeviewerpluginlib";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "2.4.0";
}
