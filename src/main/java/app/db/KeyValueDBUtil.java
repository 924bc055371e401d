/*
 * Keeps key, type and content entries in the keyvalue table for the logged-in user, with one
 * cached instance per user id. Entries are looked up by the pair of key and type: findOne returns
 * a single match and findByKeyAndType returns every match through raw SQL. save inserts without
 * checking for an existing pair.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import account2.AccountManager2;
import com.baidu.hi.entity.KeyValue;

import java.util.List;

public class KeyValueDBUtil extends BaseDao<KeyValue> {

	public static final String TAG = "keyvalue";

	/**
	 * _id and ext0 are absent, so fromCursor never reads them.
	 */
	public static final String[] COLUMNS = new String[] {
		KeyValueTable.keyColumn,
		KeyValueTable.typeColumn,
		KeyValueTable.contentColumn
	};

    public KeyValueDBUtil(String dbUser) {
		super(dbUser);
	}

	/**
	 * TAG equals the table name, so the cache key for user "42" is "42_keyvalue"; returns null
	 * when there is no user id.
	 */
	public static KeyValueDBUtil getInstance() {
		String dbUser = AccountManager2.getInstance().getUserIdString();
		KeyValueDBUtil object = null;

		if (dbUser != null && !dbUser.isEmpty()) {
			String key = dbUser + "_" + TAG;
			object = (KeyValueDBUtil) instances.get(key);
			if (object == null) {
				synchronized (KeyValueDBUtil.class) {
					object = (KeyValueDBUtil) instances.get(key);
					if (object == null) {
						object = new KeyValueDBUtil(dbUser);
						instances.put(key, object);
					}
				}
			}
		}

		logNullDbUser(object, dbUser, TAG);
		return object;
	}

	@Override
	public String[] getColumns() {
		return COLUMNS;
	}

	@Override
	public KeyValue fromCursor(Cursor cursor) {
        KeyValue keyValue = new KeyValue();
		keyValue.key = cursor.getString(cursor.getColumnIndex(KeyValueTable.keyColumn));
		keyValue.type = cursor.getString(cursor.getColumnIndex(KeyValueTable.typeColumn));
		keyValue.content = cursor.getString(cursor.getColumnIndex(KeyValueTable.contentColumn));
		return keyValue;
	}

	@Override
	public ContentValues toContentValues(KeyValue entity) {
        ContentValues cv = new ContentValues();
        cv.put(KeyValueTable.keyColumn, entity.key);
        cv.put(KeyValueTable.typeColumn, entity.type);
        cv.put(KeyValueTable.contentColumn, entity.content);
        return cv;
	}

	public KeyValue findOne(String key, String type) {
		// key and type are bound as arguments, not joined into the SQL.
		return findFirstBySelection(KeyValueTable.keyColumn + "= ? and "
				+ KeyValueTable.typeColumn + "= ? ", new String[] { key, type });
	}

	public List<KeyValue> findByKeyAndType(String key, String type) {
		List<KeyValue> values = null;
		Cursor cursor = null;
		try {
			String sql = "select * from " + KeyValueTable.tableName
					+ " where " + KeyValueTable.keyColumn + "= ? and "
					+ KeyValueTable.typeColumn + "= ? ";
			cursor = rawQuery2(sql, new String[] { key, type });
			values = listFromCursor(cursor);
		} finally {
			// The cursor is closed whatever happens; with no catch, a failing query still throws
			// to the caller after this runs.
			closeCursor(cursor);
		}
		return values;
	}

	public void save(KeyValue keyValue) {
		insertEntity(keyValue);
	}

	@Override
	public String getTableName() {
		return KeyValueTable.tableName;
	}
}
