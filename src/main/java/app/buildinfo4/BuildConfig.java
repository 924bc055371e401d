package app.buildinfo4;

/**
 * This class provides application build configuration key/values.
 */
public final class BuildConfig {
    public static final boolean DEBUG_ENABLED = false;
    public static final String PACKAGE_NAME = "com.example.hi.pdfviewsupport";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
