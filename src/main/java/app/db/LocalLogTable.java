/*
 * Names the locallog table and its six columns; LocalLogDBUtil reads all six and writes every one
 * except _id.
 */
package app.db;

public final class LocalLogTable {
	public static final String tableName = "locallog";
	public static final String idColumn = "_id";
	public static final String identityColumn = "identity";
	public static final String logTypeColumn = "log_type";
	public static final String contentColumn = "content";
	public static final String retryLimitColumn = "retry_limit";
	public static final String uploadAddrColumn = "upload_addr";
}
