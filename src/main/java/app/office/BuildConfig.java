package app.office;

public final class BuildConfig {
    public static final boolean DEBUG_ENABLED = false;
    public static final String APPLICATION_ID = "com.example.messenger.office";
    public static final String BUILD_TYPE = "release";
}
