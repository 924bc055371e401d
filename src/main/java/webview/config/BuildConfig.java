package webview.config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.example.webviewproxy";
  public static final String BUILD_TYPE = "release";
  
  
}
