package app.build;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String WEBP_PACKAGE = "com.facebook.webpsupport";
  public static final String BUILD_TYPE = "release";
}
