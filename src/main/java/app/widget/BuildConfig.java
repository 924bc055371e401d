package app.widget;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.hi.widget.showcase";
    public static final String BUILD_TYPE = "release";
}
