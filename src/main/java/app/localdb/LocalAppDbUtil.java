/*
 * Stores and reads app records in the local_app table of a shared common database. getInstance
 * keeps one instance in CommonSqlHelper.utilsCache, and the constructor reuses or creates the
 * "common" helper in CommonSqlHelper.helperCache. entityToValues and cursorToEntity map each
 * AppMarketEntity field to a column and back. findByAppKey queries through query3 and converts the
 * first row, while replaceEntity and updateByAppKey write. Every database call runs while holding
 * CommonSqlHelper.lock, so it is serialized with other code that takes that lock.
 */
package app.localdb;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.hi.utils.LogUtil;

import app.db.BaseDao;
import app.market.AppMarketEntity;
import account2.CommonSqlHelper;

import java.util.Hashtable;

public class LocalAppDbUtil {
	public static final String TAG = "HiAppLocalDBUtil";
	public static final String TABLE = LocalAppColumns.TABLE_NAME;

	/**
	 * Static, so every instance shares the helper that the constructor assigned most recently.
	 */
	@SuppressLint("StaticFieldLeak")
    public static CommonSqlHelper commonDb;

	/**
	 * The full projection used by findByAppKey, so every column that cursorToEntity reads is
	 * present.
	 */
	public static final String[] COLUMNS = {
			LocalAppColumns.COLUMN_ID,
			LocalAppColumns.COLUMN_APP_KEY,
			LocalAppColumns.COLUMN_UPGRADE_URL,
			LocalAppColumns.COLUMN_DOWNLOAD_URL,
			LocalAppColumns.COLUMN_DOWNLOAD_FROM,
			LocalAppColumns.COLUMN_THUMBNAIL_URL,
			LocalAppColumns.COLUMN_DETAIL_SCREENSHOT_URL,
			LocalAppColumns.COLUMN_PACKAGE,
			LocalAppColumns.COLUMN_DISPLAY_NAME,
			LocalAppColumns.COLUMN_DESCRIPTION,
			LocalAppColumns.COLUMN_TOTAL_SIZE,
			LocalAppColumns.COLUMN_MIME_TYPE,
			LocalAppColumns.COLUMN_BAIDUER,
			LocalAppColumns.COLUMN_VERSION,
			LocalAppColumns.COLUMN_VERSION_CODE,
			LocalAppColumns.COLUMN_GOTO_URL,
			LocalAppColumns.COLUMN_STATUS,
			LocalAppColumns.COLUMN_NEXT_VERSION,
			LocalAppColumns.COLUMN_LAST_UPDATE_TIME,
			LocalAppColumns.COLUMN_POINT_COUNT,
			LocalAppColumns.COLUMN_DOWNLOAD_PATH,
			LocalAppColumns.COLUMN_RANK,
			LocalAppColumns.COLUMN_SHORTCUT_FILE_PATH,
			LocalAppColumns.COLUMN_VISIBLE_DOWNLOAD_UI,
			LocalAppColumns.COLUMN_MIN_API_LEVEL,
			LocalAppColumns.COLUMN_RATING,
			LocalAppColumns.COLUMN_RATING_COUNT
	};

	public LocalAppDbUtil() {
	    LogUtil.i(TAG, "HiAppLocalDBUtil:HiAppLocalDBUtil()");
		// The lookup and the store happen under the same lock, so concurrent constructors end up
		// sharing one "common" helper.
		synchronized (CommonSqlHelper.lock) {
            Hashtable<String, Object> helperCacheMap = CommonSqlHelper.helperCache;
            commonDb = (CommonSqlHelper)helperCacheMap.get("common");
            if (commonDb == null) {
                LogUtil.i(TAG, "HiAppLocalDBUtil:CommonSQLHelper");
                commonDb = new CommonSqlHelper();
                helperCacheMap.put("common", commonDb);
            }
        }
	}

	/**
	 * A cached instance is returned without locking. Otherwise the cache is checked again under
	 * the class monitor, so only one instance is created and stored under TAG.
	 */
	public static LocalAppDbUtil getInstance() {
		Hashtable<String, Object> utilsCacheMap = CommonSqlHelper.utilsCache;
		LocalAppDbUtil instance = (LocalAppDbUtil)utilsCacheMap.get(TAG);
		if (instance == null) {
			synchronized (LocalAppDbUtil.class) {
				instance = (LocalAppDbUtil)utilsCacheMap.get(TAG);
				if (instance == null) {
				    instance = new LocalAppDbUtil();
					utilsCacheMap.put(TAG, instance);
				}
			}
		}
		return instance;
	}

	public final void closeCursor(Cursor cursor) {
		// Null and already-closed cursors are ignored, so callers can pass the result of query3
		// directly.
		if (cursor != null && (!cursor.isClosed())) {
			cursor.close();
		}
	}

	/**
	 * Queries local_app with the standard SQLiteDatabase.query arguments. It returns null if the
	 * query throws, so callers must check for null and close any cursor they get back.
	 */
	public final synchronized Cursor query3(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		Cursor cursor = null;
		synchronized (CommonSqlHelper.lock) {
			try {
				cursor = commonDb.getDatabase().query(TABLE, columns, selection, selectionArgs, groupBy, having,
						orderBy);
			} catch (Exception e) {
				LogUtil.e(TAG, "find-query exception!");
				return null;
			}
		}
		return cursor;
	}

	/**
	 * Builds one ContentValues row covering every column, including _id. Booleans become 1 or 0,
	 * and the rating is stored as its String.valueOf text, so 4.5f becomes "4.5".
	 */
	public final ContentValues entityToValues(AppMarketEntity entity) {
		ContentValues cv = new ContentValues();
		cv.put(LocalAppColumns.COLUMN_ID, entity.getRowId());
		cv.put(LocalAppColumns.COLUMN_APP_KEY, entity.getAppKey());
		cv.put(LocalAppColumns.COLUMN_UPGRADE_URL, entity.getUpgradeUrl());
		cv.put(LocalAppColumns.COLUMN_DOWNLOAD_URL, entity.getDownloadUrl());
		cv.put(LocalAppColumns.COLUMN_DOWNLOAD_FROM, entity.getDownloadFrom());
		cv.put(LocalAppColumns.COLUMN_THUMBNAIL_URL, entity.getThumbnailUrl());
		cv.put(LocalAppColumns.COLUMN_DETAIL_SCREENSHOT_URL, entity.getScreenshotUrl());
		cv.put(LocalAppColumns.COLUMN_PACKAGE, entity.getPackageName());
		cv.put(LocalAppColumns.COLUMN_DISPLAY_NAME, entity.getDisplayName());
		cv.put(LocalAppColumns.COLUMN_DESCRIPTION, entity.getDescription());
		cv.put(LocalAppColumns.COLUMN_TOTAL_SIZE, entity.getTotalSize());
		cv.put(LocalAppColumns.COLUMN_MIME_TYPE, entity.getMimeType());
		cv.put(LocalAppColumns.COLUMN_BAIDUER, entity.isInsider() ? 1 : 0);
		cv.put(LocalAppColumns.COLUMN_VERSION, entity.getVersion());
		cv.put(LocalAppColumns.COLUMN_VERSION_CODE, entity.getVersionCode());
		cv.put(LocalAppColumns.COLUMN_GOTO_URL, entity.getGotoUrl());
		cv.put(LocalAppColumns.COLUMN_STATUS, entity.getStatus());
		cv.put(LocalAppColumns.COLUMN_NEXT_VERSION, entity.getNextVersionCode());
		cv.put(LocalAppColumns.COLUMN_LAST_UPDATE_TIME, entity.getLastUpdateTime());
		cv.put(LocalAppColumns.COLUMN_POINT_COUNT, entity.getPointCount());
		cv.put(LocalAppColumns.COLUMN_DOWNLOAD_PATH, entity.getDownloadPath());
		cv.put(LocalAppColumns.COLUMN_RANK, entity.getRank());
		cv.put(LocalAppColumns.COLUMN_SHORTCUT_FILE_PATH, entity.getShortcutPath());
		cv.put(LocalAppColumns.COLUMN_VISIBLE_DOWNLOAD_UI, entity.isVisibleDownloadUi() ? 1 : 0);
		cv.put(LocalAppColumns.COLUMN_MIN_API_LEVEL, entity.getMinApiLevel());
		cv.put(LocalAppColumns.COLUMN_RATING, String.valueOf(entity.getRating()));
		cv.put(LocalAppColumns.COLUMN_RATING_COUNT, entity.getRatingCount());
		return cv;
	}

	/**
	 * Reads the cursor's current row into a new entity by column name. The cursor must be
	 * positioned on a row and must include the columns read.
	 */
	public final AppMarketEntity cursorToEntity(Cursor cursor) {
		AppMarketEntity entity = new AppMarketEntity();
		entity.setRowId(BaseDao.getInt(cursor, LocalAppColumns.COLUMN_ID));
		entity.setAppKey(BaseDao.getString5(cursor, LocalAppColumns.COLUMN_APP_KEY));
		entity.setUpgradeUrl(BaseDao.getString5(cursor, LocalAppColumns.COLUMN_UPGRADE_URL));
		entity.setDownloadUrl(BaseDao.getString5(cursor, LocalAppColumns.COLUMN_DOWNLOAD_URL));
		entity.setDownloadFrom(BaseDao.getString5(cursor, LocalAppColumns.COLUMN_DOWNLOAD_FROM));
		entity.setThumbnailUrl(BaseDao.getString5(cursor, LocalAppColumns.COLUMN_THUMBNAIL_URL));
		entity.setScreenshotUrl(BaseDao.getString5(cursor, LocalAppColumns.COLUMN_DETAIL_SCREENSHOT_URL));
		entity.setPackageName(BaseDao.getString5(cursor, LocalAppColumns.COLUMN_PACKAGE));
		entity.setDisplayName(BaseDao.getString5(cursor, LocalAppColumns.COLUMN_DISPLAY_NAME));
		entity.setDescription(BaseDao.getString5(cursor, LocalAppColumns.COLUMN_DESCRIPTION));
		entity.setTotalSize(BaseDao.getLong(cursor, LocalAppColumns.COLUMN_TOTAL_SIZE));
		entity.setMimeType(BaseDao.getInt(cursor, LocalAppColumns.COLUMN_MIME_TYPE));
		entity.setInsider(1 == BaseDao.getInt(cursor, LocalAppColumns.COLUMN_BAIDUER));
		entity.setVersion(BaseDao.getString5(cursor, LocalAppColumns.COLUMN_VERSION));
		entity.setVersionCode(BaseDao.getInt(cursor, LocalAppColumns.COLUMN_VERSION_CODE));
		entity.setGotoUrl(BaseDao.getString5(cursor, LocalAppColumns.COLUMN_GOTO_URL));
		entity.setStatus(BaseDao.getInt(cursor, LocalAppColumns.COLUMN_STATUS));
		entity.setNextVersionCode(BaseDao.getInt(cursor, LocalAppColumns.COLUMN_NEXT_VERSION));
		entity.setLastUpdateTime(BaseDao.getString5(cursor, LocalAppColumns.COLUMN_LAST_UPDATE_TIME));
		entity.setPointCount(BaseDao.getInt(cursor, LocalAppColumns.COLUMN_POINT_COUNT));
		entity.setDownloadPath(BaseDao.getString5(cursor, LocalAppColumns.COLUMN_DOWNLOAD_PATH));
		entity.setRank(BaseDao.getInt(cursor, LocalAppColumns.COLUMN_RANK));
		entity.setShortcutPath(BaseDao.getString5(cursor, LocalAppColumns.COLUMN_SHORTCUT_FILE_PATH));
		entity.setVisibleDownloadUi(1 == BaseDao.getInt(cursor, LocalAppColumns.COLUMN_VISIBLE_DOWNLOAD_UI));
		entity.setMinApiLevel(BaseDao.getInt(cursor, LocalAppColumns.COLUMN_MIN_API_LEVEL));
		// A null or empty rating leaves the entity's default value. Text that is not a float is
		// logged and likewise ignored, so one bad value does not fail the whole read.
		try {
			String rating = BaseDao.getString5(cursor, LocalAppColumns.COLUMN_RATING);
			if (!TextUtils.isEmpty(rating)) {
				entity.setRating(Float.parseFloat(rating));
			}
		} catch (NumberFormatException e) {
			LogUtil.e(TAG, "HiAppMarketEntity's rating is invalid!", e);
		}
		entity.setRatingCount(BaseDao.getLong(cursor, LocalAppColumns.COLUMN_RATING_COUNT));
		return entity;
	}

	public synchronized AppMarketEntity findByAppKey(String appKey) {
		// The key is bound as an argument rather than joined into the SQL text.
		Cursor cursor = query3(COLUMNS, LocalAppColumns.COLUMN_APP_KEY
				+ "=? ", new String[] { appKey }, null, null, null);
		AppMarketEntity entity = null;
		// Only the first matching row is converted. Null is returned when the query failed or
		// matched nothing, and closeCursor handles the null cursor.
		if (cursor != null && cursor.moveToFirst()) {
			entity = cursorToEntity(cursor);
		}
		closeCursor(cursor);
		return entity;
	}

	public synchronized boolean replaceEntity(AppMarketEntity entity) {
		LogUtil.d(TAG, "[replace]:" + entity.toString());
		boolean ret;
		synchronized (CommonSqlHelper.lock) {
			try {
				// SQLiteDatabase.replace inserts the row, first deleting any existing row that
				// conflicts with it on a unique or primary key.
				commonDb.getDatabase().replace(TABLE, null, entityToValues(entity));
				ret = true;
			} catch (Exception e) {
				ret = false;
				LogUtil.e(TAG, e.getMessage());
			} catch (Error error) {
				ret = false;
				LogUtil.e(TAG, error.getMessage());
			}
		}
		return ret;
	}

	/**
	 * Unlike the other database methods, this one is not synchronized on the instance; the common
	 * lock alone serializes it with other database calls.
	 */
	public boolean updateByAppKey(String appKey, ContentValues values) {
		LogUtil.d(TAG, "[update]<" + appKey + ">:" + values.toString());
		boolean ret = false;
		synchronized (CommonSqlHelper.lock) {
			try {
				int updateCount = commonDb
						.getDatabase()
						.update(TABLE, values,
								LocalAppColumns.COLUMN_APP_KEY + "=? ",
								new String[] { appKey });
				// True only when at least one row has the given key. An unknown key returns false
				// without raising an error.
				if (updateCount > 0) {
					ret = true;
				}
			} catch (Exception e) {
				ret = false;
				LogUtil.e(TAG, e.getMessage());
			} catch (Error e) {
				ret = false;
				LogUtil.e(TAG, e.getMessage());
			}
		}
	    return ret;
	}
}
