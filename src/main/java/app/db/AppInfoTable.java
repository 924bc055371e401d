/*
 * Holds the name of the share_app_info table and its four column names as string constants for SQL
 * code to use.
 */
package app.db;

public final class AppInfoTable {
	public static final String tableName = "share_app_info";
	public static final String appIdColumn = "app_id";
	public static final String appKeyColumn = "app_key";
	public static final String appInfoColumn = "app_info";
	public static final String appLastTimeColumn = "app_last_time";
}
