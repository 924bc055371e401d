package app.config4;

public final class BuildConfig {

    @SuppressWarnings("unused")
    public static final String BUILD_TYPE = "release";

    @SuppressWarnings("unused")
    public static final String APPLICATION_ID = "com.facebook.nativefilters";

    @SuppressWarnings("unused")
    public static final boolean DEBUG = false;

}
