package app.config3;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE = "com.facebook.imagepipeline.animated";
  public static final String BUILD_TYPE = "release";
}
