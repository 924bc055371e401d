/*
 * Stores share app info in share_app_info, with one cached instance per signed-in user. Each row
 * keeps the entity's JSON in app_info alongside app_key, app_id and app_last_time. fromCursor
 * rebuilds the entity from that JSON, then overwrites app id and last time from their own columns.
 * saveOrUpdate stamps server time, then updates the row matching app_key or inserts a new one.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.hi.entity.ShareAppInfo;
import com.baidu.hi.logic.ServerTimeSync;

import account2.AccountManager2;

public class ShareAppInfoDao extends BaseDao<ShareAppInfo> {

    public static final String TAG = "ShareAppInfoDBUtil";

    public static final String[] COLUMNS = { "app_id",
            "app_key", "app_info",
            "app_last_time" };

    public ShareAppInfoDao(String userId) {
        super(userId);
    }

    /**
     * Returns null without a signed-in user. Otherwise it reuses or creates, under the class lock,
     * the instance keyed by user id plus TAG.
     */
    public static ShareAppInfoDao getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        ShareAppInfoDao instance = null;
        if (userId != null && !userId.isEmpty()) {
            String key = userId + "_" + TAG;
            instance = (ShareAppInfoDao) instances.get(key);
            if (instance == null) {
                synchronized (ShareAppInfoDao.class) {
                    instance = (ShareAppInfoDao) instances.get(key);
                    if (instance == null) {
                        instance = new ShareAppInfoDao(userId);
                        instances.put(key, instance);
                    }
                }
            }
        }
        logNullDbUser(instance, userId, TAG);
        return instance;
    }

    @Override
    public String getTableName() {
        return "share_app_info";
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public ShareAppInfo fromCursor(Cursor cursor) {
        // The app_key column is not read here; only app_info, app_id and app_last_time feed the
        // entity.
        ShareAppInfo info = ShareAppInfo.getInstanceFromJson(cursor.getString(cursor.getColumnIndex("app_info")));
        info.setAppId(cursor.getLong(cursor.getColumnIndex("app_id")));
        info.setLastTime(cursor.getLong(cursor.getColumnIndex("app_last_time")));
        return info;
    }

    @Override
    public ContentValues toContentValues(ShareAppInfo data) {
        ContentValues values = new ContentValues();

        // app_id is not written, so neither inserts nor updates set it from the entity.
        values.put("app_key", data.getAppKey());
        values.put("app_info", data.getJson());
        values.put("app_last_time", data.getLastTime());
        return values;
    }

    public ShareAppInfo findByAppKey(String appKey) {
        String selection = "app_key=?";
        String[] selectionArgs = { appKey };

        return findFirstBySelection(selection, selectionArgs);
    }

    public void saveOrUpdate(ShareAppInfo info) {
        // The time is set before the lookup so both branches store it. The update targets the
        // found row's app id, so that row's stored app_id is kept. If several rows share an
        // app_key, only the first one found is updated.
        info.setLastTime(ServerTimeSync.getInstance().getServerTime());
        ShareAppInfo result = findFirstBySelection("app_key=?", new String[] { info.getAppKey() });
        if (result != null) {
            updateEntityById(info, result.getAppId());
        } else {
            insertEntity(info);
        }
    }

}
