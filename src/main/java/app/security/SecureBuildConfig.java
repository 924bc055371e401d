/*
 * Fixed constants for a release build: debug off, no flavor, one package name repeated in a
 * deprecated legacy field, and a version code and name.
 */
package app.security;

public final class SecureBuildConfig {
  public static final boolean IS_DEBUG = false;
  public static final String PACKAGE_NAME = "com.huawei.secure.android.common.base";
  @Deprecated
  public static final String LEGACY_PACKAGE_NAME = "com.huawei.secure.android.common.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10200300;
  public static final String VERSION_NAME = "1.2.0.300";
}
