package app.vito;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String OPTIONS_PACKAGE = "com.facebook.fresco.vito.options";
  public static final String BUILD_TYPE = "release";
}
