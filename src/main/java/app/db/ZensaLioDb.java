/*
 * Stores offline package rows in a per-user SQLCipher database table and maps each row to and from
 * a ZensaLioEntity through toContentValues and fromCursor. getInstance caches one instance per
 * logged-in user in the base class's shared instances map, keyed by the user id plus TAG. Lookups
 * go through findFirstOrdered. The two bulk deletes each build an IN list and run it inside a
 * transaction, returning whether it committed. A ResourceBean is kept as a JSON string in the
 * download resource column; getResourceByUniqueId reads it back, and saveResource writes it onto
 * an existing or new row.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.entity.ZensaLioEntity;
import com.baidu.hi.logic.webres.ResourceBean;
import com.baidu.hi.utils.LogUtil;

import java.util.List;
import java.util.Map;

import account2.AccountManager2;
import net.sqlcipher.database.SQLiteDatabase;

import static app.db.ZensaLioColumns.COLUMN_AGENT_ID;
import static app.db.ZensaLioColumns.COLUMN_DATA;
import static app.db.ZensaLioColumns.COLUMN_DOWNLOAD_RESOURCE;
import static app.db.ZensaLioColumns.COLUMN_UNIQUE_ID;
import static app.db.ZensaLioColumns.TABLE_NAME;

public class ZensaLioDb extends BaseDao<ZensaLioEntity> {
    public static final String TAG = "ZensaLioDBUtil";

    // One instance per user, cached in the shared map of the base class.
    public static ZensaLioDb getInstance() {
        Map instances = BaseDao.instances;
        ZensaLioDb mInstance = null;
        String userId = AccountManager2.getInstance().getUserIdString();
        // A null or empty user id skips the cache entirely, so the method returns null and
        // logNullDbUser receives that null.
        if (!(userId == null || userId.isEmpty())) {
            String key = userId + "_" + TAG;
            mInstance = (ZensaLioDb) instances.get(key);
            if (mInstance == null) {
                synchronized (ZensaLioDb.class) {
                    // The map is read again inside the lock so that two threads that both missed
                    // the first check do not each create and store an instance.
                    mInstance = (ZensaLioDb) instances.get(key);
                    if (mInstance == null) {
                        mInstance = new ZensaLioDb(userId);
                        instances.put(key, mInstance);
                    }
                }
            }
        }

        logNullDbUser(mInstance, userId, TAG);
        return mInstance;
    }

    public ZensaLioDb(String userId) {
        super(userId);
    }

    /**
     * getColumns hands this array to the base class; fromCursor looks up each of these names in
     * the cursor.
     */
    public static final String[] COLUMNS = new String[]{
            COLUMN_UNIQUE_ID,
            COLUMN_AGENT_ID,
            COLUMN_DATA,
            COLUMN_DOWNLOAD_RESOURCE,
    };

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }


    public ZensaLioEntity getByAgentId(String agentId) {
        // No ordering is passed, so if several rows share an agent id, which one comes back is
        // left to the database.
        return findFirstOrdered(COLUMN_AGENT_ID + " = ?", new String[]{agentId}, null);
    }

    public ZensaLioEntity getByUniqueId(String uniqueId) {
        return findFirstOrdered(COLUMN_UNIQUE_ID + " = ?", new String[]{uniqueId}, null);
    }

    public boolean deleteByUniqueIds(List<String> ids) {
        // An empty list returns false without opening a transaction; this also keeps
        // ids.get(ids.size() - 1) below from reading index -1.
        if (ids.isEmpty()) {
            return false;
        }
        long start = System.currentTimeMillis();
        long cpuStart = SystemClock.currentThreadTimeMillis();
        boolean isSuccess = false;
        SQLiteDatabase database = getDatabase();
        try {
            database.beginTransaction();
            // Quotes are doubled so an id cannot break out of its SQL literal.
            StringBuilder whereValues = new StringBuilder();
            // Every id except the last gets a trailing comma and the last is appended alone, so
            // ["a", "b"] becomes 'a','b'.
            for (int i = 0; i < ids.size() - 1; i++) {
                whereValues.append("'").append(String.valueOf(ids.get(i)).replace("'", "''")).append("',");
            }
            whereValues.append("'").append(String.valueOf(ids.get(ids.size() - 1)).replace("'", "''")).append("'");

            database.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_UNIQUE_ID + " IN (" + whereValues + ")");
            database.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception | Error e) {
            // Any exception or error is logged and swallowed. The finally block then ends the
            // transaction without setTransactionSuccessful having run, so the delete is rolled
            // back and false is returned.
            LogUtil.e(TAG, "", e);
        } finally {
            database.endTransaction();
        }

        logCost(start, cpuStart, "delete(String whereClause, List<String[]> values)");
        return isSuccess;
    }

    public boolean deleteByAgentIds(List<Long> ids) {
        if (ids.isEmpty()) {
            return false;
        }
        long start = System.currentTimeMillis();
        long cpuStart = SystemClock.currentThreadTimeMillis();
        boolean isSuccess = false;
        SQLiteDatabase database = getDatabase();
        try {
            database.beginTransaction();
            StringBuilder whereValues = new StringBuilder();
            for (int i = 0; i < ids.size() - 1; i++) {
                // Each Long is written as a quoted literal with no escaping, since its decimal
                // text contains only digits and possibly a minus sign.
                whereValues.append("'").append(ids.get(i)).append("',");
            }
            whereValues.append("'").append(ids.get(ids.size() - 1)).append("'");

            database.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_AGENT_ID + " IN (" + whereValues + ")");
            database.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        } finally {
            database.endTransaction();
        }

        logCost(start, cpuStart, "delete(String whereClause, List<String[]> values)");
        return isSuccess;
    }

    @Override
    public ContentValues toContentValues(ZensaLioEntity entity) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_UNIQUE_ID, entity.uniqueId);
        values.put(COLUMN_AGENT_ID, entity.agentId);
        values.put(COLUMN_DATA, entity.data);
        values.put(COLUMN_DOWNLOAD_RESOURCE, entity.downloadResource);
        return values;
    }

    @Override
    public ZensaLioEntity fromCursor(Cursor cursor) {
        ZensaLioEntity zensaLio = new ZensaLioEntity();
        // Each column is found by name, so the cursor must include every name in COLUMNS.
        zensaLio.setUniqueId(cursor.getString(cursor.getColumnIndex(COLUMN_UNIQUE_ID)));
        zensaLio.setAgentId(cursor.getLong(cursor.getColumnIndex(COLUMN_AGENT_ID)));
        zensaLio.setData(cursor.getString(cursor.getColumnIndex(COLUMN_DATA)));
        zensaLio.setDownloadResource(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_RESOURCE)));
        return zensaLio;
    }

    public ResourceBean getResourceByUniqueId(String uniqueId) {
        try {
            ZensaLioEntity localPackage = this.getByUniqueId(uniqueId);
            if (localPackage == null) {
                return null;
            } else {
                String json = localPackage.downloadResource;
                // A missing row, an empty or null JSON string, and a parse failure caught below
                // all return null, so callers cannot tell them apart.
                if (TextUtils.isEmpty(json)) {
                    return null;
                } else {
                    return JSON.parseObject(localPackage.downloadResource, ResourceBean.class);
                }
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
            return null;
        }
    }

    public void saveResource(ResourceBean resourceBean) {
        // A new entity gets only the bean's uniqueId. An existing row keeps its agent id and data,
        // and only its download resource is overwritten.
        ZensaLioEntity localPackage = this.getByUniqueId(resourceBean.uniqueId);
        if (localPackage == null) {
            localPackage = new ZensaLioEntity();
            localPackage.setUniqueId(resourceBean.uniqueId);
        }
        String resourceString = JSON.toJSONString(resourceBean);
        localPackage.setDownloadResource(resourceString);
        // replaceEntity receives the whole entity, which toContentValues maps to all four columns.
        this.replaceEntity(localPackage);
    }
}
