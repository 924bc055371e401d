/*
 * Stores feature-gate entries in a per-user ab_test table and reads them back as maps keyed by
 * entry name. getInstance caches one DAO per signed-in user id, and fromCursor and toContentValues
 * map the nine COLUMNS to and from FeatureGatesEntity. The query methods pass each row through
 * fromCursor. deleteByNames removes a batch of names inside one transaction and reports success as
 * a boolean.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;

import androidx.collection.ArrayMap;

import account2.AccountManager2;
import com.baidu.hi.entity.FeatureGatesEntity;
import com.baidu.hi.utils.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sqlcipher.database.SQLiteDatabase;

public class AbTestDBUtil extends BaseDao<FeatureGatesEntity> {

    public static final String TAG = "AbTestDBUtil";
    /**
     * The column set matches the fields fromCursor reads and toContentValues writes, so a column
     * added here needs both mappers updated.
     */
    public static final String[] COLUMNS = {"name", "version", "scene", "start", "until", "content", "env_type", "black_list_version", "effect_type"};


    public AbTestDBUtil(final String dbUser) {
        super(dbUser);
    }

    /**
     * 获取实例
     */
    public static AbTestDBUtil getInstance() {
        // Stays null when no user id is available, so callers must handle a null DAO before a user
        // is signed in.
        AbTestDBUtil instance = null;
        String dbUser = AccountManager2.getInstance().getUserIdString();
        if (dbUser != null && !dbUser.isEmpty()) {
            // The key combines the user id with a class suffix, so each user gets a separate DAO
            // and other DAO classes can share the instances store without clashing. The second
            // lookup inside the lock stops two threads from both creating one.
            final String key = dbUser + "_AbTestDBUtil";
            instance = (AbTestDBUtil) instances.get(key);
            if (instance == null) {
                synchronized (AbTestDBUtil.class) {
                    instance = (AbTestDBUtil) instances.get(key);
                    if (instance == null) {
                        instance = new AbTestDBUtil(dbUser);
                        instances.put(key, instance);
                    }
                }
            }
        }
        logNullDbUser(instance, dbUser, TAG);
        return instance;
    }

    @Override
    public String getTableName() {
        return "ab_test";
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }


    /**
     * Suppresses the lint warning that getColumnIndex may return -1, so every name looked up below
     * must be present in the queried rows.
     */
    @SuppressLint("Range")
    @Override
    public FeatureGatesEntity fromCursor(final Cursor cursor) {
        FeatureGatesEntity featureGates = new FeatureGatesEntity();
        featureGates.name = cursor.getString(cursor.getColumnIndex("name"));
        featureGates.version = cursor.getString(cursor.getColumnIndex("version"));
        featureGates.scene = cursor.getString(cursor.getColumnIndex("scene"));
        featureGates.start = cursor.getLong(cursor.getColumnIndex("start"));
        featureGates.until = cursor.getLong(cursor.getColumnIndex("until"));
        featureGates.content = cursor.getString(cursor.getColumnIndex("content"));
        featureGates.envType = cursor.getString(cursor.getColumnIndex("env_type"));
        featureGates.blackListVersion = cursor.getString(cursor.getColumnIndex("black_list_version"));
        featureGates.effectType = cursor.getInt(cursor.getColumnIndex("effect_type"));

        return featureGates;
    }

    @Override
    public ContentValues toContentValues(final FeatureGatesEntity featureGates) {
        ContentValues values = new ContentValues();
        values.put("name", featureGates.name);
        values.put("version", featureGates.version);
        values.put("scene", featureGates.scene);
        values.put("start", featureGates.start);
        values.put("until", featureGates.until);
        values.put("content", featureGates.content);
        values.put("env_type", featureGates.envType);
        values.put("black_list_version", featureGates.blackListVersion);
        values.put("effect_type", featureGates.effectType);

        return values;
    }


    /**
     * Returns false for an empty list without opening the database, true once the delete commits,
     * and false when anything thrown inside the transaction is caught and logged. names itself
     * must be non-null.
     */
    public boolean deleteByNames(List<String> names) {
        boolean result = false;

        if (names.isEmpty()) {
            return result;
        }
        // Both the wall-clock and the thread CPU start times are handed to logCost after the
        // transaction ends.
        long timeSt = System.currentTimeMillis();
        long start = SystemClock.currentThreadTimeMillis();
        SQLiteDatabase db = getDatabase();
        try {
            db.beginTransaction();
            // 每个名称一个绑定参数占位符
            StringBuilder idS = new StringBuilder();
            // Builds one placeholder per name, for example "?,?,?" for three names, so the names
            // are bound as arguments rather than spliced into the SQL.
            for (int i = 0; i < names.size() - 1; i++) {
                idS.append("?,");
            }
            String placeholders = idS.append("?").toString();
            final String sql = "DELETE FROM ab_test"
                    + " WHERE name IN (" + placeholders + ")";
            db.execSQL(sql, names.toArray());

            // Marked successful only after execSQL returns. endTransaction in finally then
            // commits, or rolls back when an exception skipped this line.
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        } finally {
            db.endTransaction();
        }
        logCost(timeSt, start, "delete(String whereClause, List<String[]> values)");
        return result;
    }

    public Map<String, FeatureGatesEntity> getAllEntities() {
        // Rows are keyed by name, so a later row with a duplicate name replaces the earlier one.
        // If an exception stops the scan midway, the rows read so far are still returned.
        Map<String, FeatureGatesEntity> map = new ConcurrentHashMap<>();
        Cursor cursor = rawQuery2("SELECT * FROM " + getTableName(), null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    FeatureGatesEntity t = fromCursor(cursor);
                    if (t != null) {
                        map.put(t.getName(), t);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        } finally {
            closeCursor(cursor);
        }
        return map;
    }

    /**
     * 获取离线包相关的AB实验
     */
    public ArrayMap<String, FeatureGatesEntity> getZensaLioEntities() {
        ArrayMap<String, FeatureGatesEntity> map = new ArrayMap<>();
        // Selects only rows whose name starts with offline_package_ and returns them in an
        // ArrayMap keyed by name, the same way getAllEntities does.
        Cursor cursor = rawQuery2("SELECT * FROM " + getTableName() + " WHERE name LIKE \'offline_package_%\'", null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    FeatureGatesEntity t = fromCursor(cursor);
                    if (t != null) {
                        map.put(t.getName(), t);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        } finally {
            closeCursor(cursor);
        }
        return map;
    }


}
