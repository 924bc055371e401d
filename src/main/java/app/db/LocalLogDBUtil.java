/*
 * Keeps log entries in the locallog table of the tools database that ToolsDBUtil opens with a
 * password. getInstance takes the user id and database key from LogReporterService and caches one
 * instance per id and key. It returns null when the id is not positive, the key is empty, or
 * construction fails. Rows are found by identity, findAll caps its list at 5000, and
 * incrementRetryCount rewrites the retry column in place.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.services.LogReporterService;
import com.baidu.hi.utils.LogUtil;

import java.util.List;

/**
 * 本地缓存表
 */
public class LocalLogDBUtil extends ToolsDBUtil<LocalLog> {
	public static final String TAG = "LocalLogDBUtil";
	
	public static final String TABLE_NAME = "locallog";
	
	public static final String[] COLUMNS = new String[] {
		LocalLogTable.idColumn,
		LocalLogTable.identityColumn,
		LocalLogTable.logTypeColumn,
		LocalLogTable.contentColumn,
		LocalLogTable.retryLimitColumn,
		LocalLogTable.uploadAddrColumn
	};

    public LocalLogDBUtil(String dbUser, String password) {
		super(dbUser, password);
	}

	@Nullable
	public static LocalLogDBUtil getInstance() {
		// The cache key joins id and key before either is checked, so a changed key yields a new
		// instance; for example, id 42 and key "k" give "42k_LocalLogDBUtil".
		long dbUser = LogReporterService.loginUserID;
		String password = LogReporterService.databaseEncryptedKey;
		String key = dbUser + password ;
		LocalLogDBUtil object = null;
		
		if (dbUser > 0  && !TextUtils.isEmpty(password)) {
			String instanceKey = key + "_" + TAG;
			object = (LocalLogDBUtil) instances.get(instanceKey);
			if (object == null) {
				synchronized (LocalLogDBUtil.class) {
					object = (LocalLogDBUtil) instances.get(instanceKey);
					if (object == null) {
						// A construction error is logged and nothing is cached, so the method
						// returns null and the next call tries again.
						try {
							object = new LocalLogDBUtil(String.valueOf(dbUser), password);
							instances.put(instanceKey, object);
						} catch (Throwable e) {
							LogUtil.e(TAG, "", e);
						}
					}
				}
			}
		}else{
			LogUtil.e(TAG, "LocalLogDBUtil initialization error:" + dbUser);
		}

		logNullDbUser(object, key, TAG);
		return object;
	}

	@Override
	public String[] getColumns() {
		return COLUMNS;
	}

	@Override
	public LocalLog fromCursor(Cursor cursor) {
		int id = cursor.getInt(cursor.getColumnIndex(LocalLogTable.idColumn));
		String identity = cursor.getString(cursor.getColumnIndex(LocalLogTable.identityColumn));
		int logType = cursor.getInt(cursor.getColumnIndex(LocalLogTable.logTypeColumn));
		String content = cursor.getString(cursor.getColumnIndex(LocalLogTable.contentColumn));
		int retryLimit = cursor.getInt(cursor.getColumnIndex(LocalLogTable.retryLimitColumn));
		String uploadAddr = cursor.getString(cursor.getColumnIndex(LocalLogTable.uploadAddrColumn));
		return new LocalLog(id, identity, logType, content, retryLimit, uploadAddr);
	}

	@Override
	public ContentValues toContentValues(LocalLog entity) {
        ContentValues cv = new ContentValues();
        cv.put(LocalLogTable.identityColumn, entity.identity);
        cv.put(LocalLogTable.logTypeColumn, entity.logType);
        cv.put(LocalLogTable.contentColumn, entity.content);
        cv.put(LocalLogTable.retryLimitColumn, entity.retryLimit);
        cv.put(LocalLogTable.uploadAddrColumn, entity.getUploadAddress());
		return cv;
	}
	
	public LocalLog findByIdentity(String identity) {
		return findFirstOrdered(LocalLogTable.identityColumn + " =? ", new String[]{identity}, null);
	}

	public boolean incrementRetryCount(LocalLog localLog) {
		if (localLog != null) {
			// The count starts from the retryLimit held in the object, not the stored value, and
			// the object is left unchanged. An object at 2 sets the column to 3 on every row with
			// that identity, however often it is called.
			int countCount = localLog.retryLimit + 1;
			String identity = localLog.getIdentity();
			// 转义单引号，防止SQL注入
			String escapedIdentity = identity == null ? null : identity.replace("'", "''");
			// A null identity is written as the text null inside quotes, so it matches only rows
			// holding that text, never rows whose identity is SQL NULL.
			String sql = "update " + TABLE_NAME + " set " + LocalLogTable.retryLimitColumn + "=" + countCount +
					" where " + LocalLogTable.identityColumn + "='" + escapedIdentity + "'";
			return execSql(sql);
		}
		return false;
	}

	public List<LocalLog> findAll() {
		// No filter or order is given; the limit is passed as text and caps the list at 5000 rows.
		return listWhereLimit(null, null, null, "5000");
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
