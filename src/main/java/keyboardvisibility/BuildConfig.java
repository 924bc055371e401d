package keyboardvisibility;

 public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.jrai.flutter_keyboard_visibility";
  public static final String BUILD_TYPE = "release";
}
