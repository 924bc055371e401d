/*
 * Names the webview_cache table and its columns as constants, so SQL built from them uses one
 * spelling. The values must match the stored schema exactly, because changing a string changes the
 * column queried.
 */
package app.db;

public final class LogParams {

    public static final String WEBVIEW_CACHE_TABLE = "webview_cache";
    public static final String ID = "_id";
    public static final String DOMAIN = "domain";
    public static final String APP_AGENT_ID = "app_agent_id";
    public static final String LAST_MODIFIED = "last_modifield";
    public static final String ACCESS_FREQUENCY = "access_frequency";
    public static final String MAIN_PATH = "main_path";
    public static final String TYPE = "type";
    public static final String STATUS = "status";
    public static final String EXCLUDE = "exclude";
}
