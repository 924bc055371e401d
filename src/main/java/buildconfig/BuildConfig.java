package buildconfig;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.facebook.imagepipeline.backends.okhttp3";
  public static final String BUILD_TYPE = "release";
}
