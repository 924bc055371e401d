package startup;

import com.baidu.hi.logic.ConfigLogic;

/**
 * Queries the full server configuration once the first page loads after sign-in.
 */
public final class ConfigPreloader {

    private ConfigPreloader() {
    }

    public static void preload() {
        ConfigLogic.getInstance().queryConfig(System.currentTimeMillis());
    }
}
