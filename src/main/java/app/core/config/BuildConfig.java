package app.core.config;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.baidu.hi.multimedia";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

}
