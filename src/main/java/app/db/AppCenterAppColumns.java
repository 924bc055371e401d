/*
 * Names the appcenter_app table and its three columns, plus a schema version constant.
 */
package app.db;

public final class AppCenterAppColumns {

    public static final int VERSION = 1;
    public static final String TABLE_NAME = "appcenter_app";

    public static final String APP_ID = "app_id";
    public static final String LAST_READ = "last_read";
    public static final String LAST_UPDATE = "last_update";
}
