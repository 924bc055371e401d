/*
 * Maps appcenter_app rows to ReadAckEntity objects and back, with one cached instance per
 * signed-in user. getInstance builds or reuses that instance, and fromCursor and toContentValues
 * convert in each direction. updateLastRead and mergeApp read a row with getById and write it back
 * with updateEntityById. Neither method lowers a stored lastRead or lastUpdate.
 */
package app.db;

import account2.AccountManager2;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.hi.entity.ReadAckEntity;

/**
 * Data Access Object for table appcenter_app
 */
public class AppCenterAppDao extends BaseDao<ReadAckEntity> {

    public static final String CACHE_KEY = "AppCenterAppDBUtil";

    public static final String[] COLUMNS = {
            AppCenterAppColumns.APP_ID,
            AppCenterAppColumns.LAST_READ,
            AppCenterAppColumns.LAST_UPDATE
    };

    public AppCenterAppDao(String userId) {
        super(userId);
    }

    /**
     * Returns null when the user id is null or empty. The key joins user id and CACHE_KEY, so each
     * user gets a separate instance. The second lookup inside the lock stops two threads from both
     * creating one, and logNullDbUser runs on every path.
     */
    public static AppCenterAppDao getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        AppCenterAppDao instance = null;
        if (userId != null && !userId.isEmpty()) {
            String key = userId + "_" + CACHE_KEY;
            instance = (AppCenterAppDao) instances.get(key);
            if (instance == null) {
                synchronized (AppCenterAppDao.class) {
                    instance = (AppCenterAppDao) instances.get(key);
                    if (instance == null) {
                        instance = new AppCenterAppDao(userId);
                        instances.put(key, instance);
                    }
                }
            }
        }
        logNullDbUser(instance, userId, CACHE_KEY);
        return instance;
    }

    @Override
    public String getTableName() {
        return AppCenterAppColumns.TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public ReadAckEntity fromCursor(Cursor cursor) {
        ReadAckEntity appcenter = new ReadAckEntity();
        // Columns are looked up by name, so the cursor's projection must contain all three.
        appcenter.appId = cursor.getLong(cursor.getColumnIndex(AppCenterAppColumns.APP_ID));
        appcenter.lastRead = cursor.getLong(cursor.getColumnIndex(AppCenterAppColumns.LAST_READ));
        appcenter.lastUpdate = cursor.getLong(cursor.getColumnIndex(AppCenterAppColumns.LAST_UPDATE));
        return appcenter;
    }

    @Override
    public ContentValues toContentValues(ReadAckEntity data) {
        ContentValues values = new ContentValues();
        values.put(AppCenterAppColumns.APP_ID, data.appId);
        values.put(AppCenterAppColumns.LAST_READ, data.lastRead);
        values.put(AppCenterAppColumns.LAST_UPDATE, data.lastUpdate);
        return values;
    }

    /**
     * only update lastRead if it smaller than lastUpdate
     */
    public long updateLastRead(int appId) {
        // Raises lastRead to lastUpdate when it is behind. For example, lastRead 100 and
        // lastUpdate 250 store and return 250, while lastRead 300 and lastUpdate 250 keep 300.
        // Returns 0 when no row exists for appId.
        ReadAckEntity appcenter = this.getById(appId);
        long lastRead = 0L;
        if (appcenter != null) {
            lastRead = Math.max(appcenter.lastUpdate, appcenter.lastRead);
            long storedLastRead = appcenter.lastRead;
            appcenter.lastRead = lastRead;
            // If the write fails, the returned value falls back to the previously stored lastRead.
            if (!this.updateEntityById(appcenter, appId)) {
                lastRead = storedLastRead;
            }
        }
        return lastRead;
    }

    /**
     * Merges field by field, keeping the larger value. For example, old (read 100, update 200) and
     * new (read 150, update 180) become (150, 200) and are written back. Returns null for null
     * input.
     */
    public ReadAckEntity mergeApp(ReadAckEntity newApp) {
        ReadAckEntity oldApp, retApp = null;
        if (newApp != null) {
            oldApp = this.getById(newApp.appId);
            // No stored row exists, so newApp is returned as given and nothing is inserted here.
            if (oldApp == null) { // no old data
                retApp = newApp;
            } else {
                if (newApp.lastRead > oldApp.lastRead
                        || newApp.lastUpdate > oldApp.lastUpdate) {
                    if (newApp.lastRead > oldApp.lastRead) {
                        oldApp.lastRead = newApp.lastRead;
                    }
                    if (newApp.lastUpdate > oldApp.lastUpdate) {
                        oldApp.lastUpdate = newApp.lastUpdate;
                    }
                    // When the write fails, newApp is returned instead of the merged values.
                    if (!this.updateEntityById(oldApp, newApp.appId)) {
                        retApp = newApp;
                    } else {
                        retApp = oldApp;
                    }
                } else {
                    // Neither field is newer, so the stored row is returned without a write.
                    retApp = oldApp;
                }
            }
        }
        return retApp;
    }
}
