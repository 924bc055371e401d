/*
 * Names the keyvalue table and its five columns; KeyValueDBUtil maps key, type and content but not
 * _id or ext0.
 */
package app.db;

public final class KeyValueTable {
	public static final String tableName = "keyvalue";
	public static final String idColumn = "_id";
	public static final String keyColumn = "key";
	public static final String typeColumn = "type";
	public static final String contentColumn = "content";
	// 扩展列0
	public static final String ext0Column = "ext0";
}
