package app.buildinfo3;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.facebook.fbcore";
  public static final String BUILD_TYPE = "release";
}
