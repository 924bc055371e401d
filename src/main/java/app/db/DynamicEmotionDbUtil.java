/*
 * Maps DynamicEmotion objects to rows of the DynamicEmotion table for one account, on top of
 * BaseDao. getInstance hands out one cached DAO per signed-in user. fromCursor and toContentValues
 * convert in both directions by column name. The query methods build SQL that filters on key and
 * the deletes flag, and each turns its cursor into a list through listFromCursor. findByKey
 * returns rows whose deletes value is 0 ahead of all others.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import account2.AccountManager2;

import com.baidu.hi.expression.DynamicEmotion;

import java.util.List;

public class DynamicEmotionDbUtil extends BaseDao<DynamicEmotion> {
    public static final String TAG = "DynamicEmotionDBUtil";
    /**
     * Lists the same columns that fromCursor reads and toContentValues writes; keep all three in
     * step when a column is added.
     */
    public static final String[] COLUMNS = new String[]{
            DynamicEmotionColumns.ID, DynamicEmotionColumns.KEY, DynamicEmotionColumns.NAME,
            DynamicEmotionColumns.IDS, DynamicEmotionColumns.PATH, DynamicEmotionColumns.DELETES,
            DynamicEmotionColumns.STATE, DynamicEmotionColumns.SORT, DynamicEmotionColumns.CTAG,
            DynamicEmotionColumns.TYPE, DynamicEmotionColumns.ESORT
    };

    public DynamicEmotionDbUtil(String account) {
        super(account);
    }

    /**
     * Returns the DAO for the current user, or null when the user id is null or empty. The cache
     * key is the user id plus "_" plus TAG, e.g. "42_DynamicEmotionDBUtil", so each account gets
     * its own instance. The second lookup inside the class lock stops two threads from both
     * creating one.
     */
    public static DynamicEmotionDbUtil getInstance() {
        String account = AccountManager2.getInstance().getUserIdString();
        DynamicEmotionDbUtil dynamicDbUtil = null;
        if (account != null && !account.isEmpty()) {
            String sKey = account + "_" + TAG;
            dynamicDbUtil = (DynamicEmotionDbUtil) instances.get(sKey);
            if (dynamicDbUtil == null) {
                synchronized (DynamicEmotionDbUtil.class) {
                    dynamicDbUtil = (DynamicEmotionDbUtil) instances.get(sKey);
                    if (dynamicDbUtil == null) {
                        dynamicDbUtil = new DynamicEmotionDbUtil(account);
                        instances.put(sKey, dynamicDbUtil);
                    }
                }
            }
        }
        // Runs on both outcomes, passing the possibly null DAO together with the account it was
        // looked up for.
        logNullDbUser(dynamicDbUtil, account, TAG);
        return dynamicDbUtil;
    }

    @Override
    public String getTableName() {
        return DynamicEmotionColumns.TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    /**
     * Looks up each column by name, so any SELECT * on this table converts whatever the column
     * order, but every named column must be present in the cursor.
     */
    @Override
    public DynamicEmotion fromCursor(Cursor cursor) {
        DynamicEmotion dynamicEmotion = new DynamicEmotion();
        dynamicEmotion.id = cursor.getInt(cursor.getColumnIndex(DynamicEmotionColumns.ID));
        dynamicEmotion.key = cursor.getString(cursor.getColumnIndex(DynamicEmotionColumns.KEY));
        dynamicEmotion.name = cursor.getString(cursor.getColumnIndex(DynamicEmotionColumns.NAME));
        dynamicEmotion.ids = cursor.getString(cursor.getColumnIndex(DynamicEmotionColumns.IDS));
        dynamicEmotion.path = cursor.getString(cursor.getColumnIndex(DynamicEmotionColumns.PATH));
        dynamicEmotion.deletes = cursor.getString(cursor.getColumnIndex(DynamicEmotionColumns.DELETES));
        dynamicEmotion.state = cursor.getInt(cursor.getColumnIndex(DynamicEmotionColumns.STATE));
        dynamicEmotion.sort = cursor.getInt(cursor.getColumnIndex(DynamicEmotionColumns.SORT));
        dynamicEmotion.cTag = cursor.getString(cursor.getColumnIndex(DynamicEmotionColumns.CTAG));
        dynamicEmotion.type = cursor.getString(cursor.getColumnIndex(DynamicEmotionColumns.TYPE));
        dynamicEmotion.eSort = cursor.getInt(cursor.getColumnIndex(DynamicEmotionColumns.ESORT));
        return dynamicEmotion;
    }

    /**
     * Always puts id, so an entity with id 0 writes 0 into the id column rather than leaving it
     * out, unlike EmotionDbUtil.toContentValues.
     */
    @Override
    public ContentValues toContentValues(DynamicEmotion dynamicEmotion) {
        ContentValues cv = new ContentValues();
        cv.put(DynamicEmotionColumns.ID, dynamicEmotion.id);
        cv.put(DynamicEmotionColumns.KEY, dynamicEmotion.key);
        cv.put(DynamicEmotionColumns.NAME, dynamicEmotion.name);
        cv.put(DynamicEmotionColumns.IDS, dynamicEmotion.ids);
        cv.put(DynamicEmotionColumns.PATH, dynamicEmotion.path);
        cv.put(DynamicEmotionColumns.DELETES, dynamicEmotion.deletes);
        cv.put(DynamicEmotionColumns.STATE, dynamicEmotion.state);
        cv.put(DynamicEmotionColumns.SORT, dynamicEmotion.sort);
        cv.put(DynamicEmotionColumns.CTAG, dynamicEmotion.cTag);
        cv.put(DynamicEmotionColumns.TYPE, dynamicEmotion.type);
        cv.put(DynamicEmotionColumns.ESORT, dynamicEmotion.eSort);
        return cv;
    }

    /**
     * Only delegates to BaseDao; behaviour is the base class's.
     */
    @Override
    public void replaceAll(List<DynamicEmotion> list) {
        super.replaceAll(list);
    }
    public List<DynamicEmotion> findByKey(String key) {
        // Puts rows with deletes equal to 0 first and all others after, each group by esort
        // ascending; e.g. rows (deletes 1, esort 1), (0, 5), (0, 2) come back as (0, 2), (0, 5),
        // (1, 1).
        String sql = "SELECT * FROM " + getTableName() + " WHERE key=? ORDER BY CASE WHEN deletes == 0 THEN 0 ELSE 1 END ASC, esort ASC";
        String[] selectArgs = {key};
        Cursor cursor = rawQuery2(sql, selectArgs);
        return listFromCursor(cursor);
    }
    public List<DynamicEmotion> findDeletedByKey(String key) {
        String sql = "SELECT * FROM " + getTableName() + " WHERE key=? and deletes=1";
        String[] selectArgs = {key};
        Cursor cursor = rawQuery2(sql, selectArgs);
        return listFromCursor(cursor);
    }
    public List<DynamicEmotion> findActiveByKey(String key) {
        String sql = "SELECT * FROM " + getTableName() + " WHERE key=? and deletes=0";
        String[] selectArgs = {key};
        Cursor cursor = rawQuery2(sql, selectArgs);
        return listFromCursor(cursor);
    }
    public List<DynamicEmotion> findAllKeys() {
        // Returns one row per distinct key; SQLite fills the other columns from a single row of
        // each group, so only key is reliable in the result.
        String sql = "SELECT * FROM " + getTableName() + " GROUP BY key";
        String[] selectArgs = {};
        Cursor cursor = rawQuery2(sql, selectArgs);
        return listFromCursor(cursor);
    }
    /**
     * Returns 0 when the cursor is null or has no first row.
     */
    public int countByKey(String key) {
        int count = 0;
        // 构建 SQL 查询语句
        String sql = "SELECT count(*) FROM " + getTableName() + " WHERE key=?";
        String[] selectArgs = {key};
        Cursor cursor = rawQuery2(sql, selectArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
                cursor.close();
            }
        }
        closeCursor(cursor);
        return count;
    }
    @Override
    public long insertEntity(DynamicEmotion dynamicEmotion) {
        return super.insertEntity(dynamicEmotion);
    }
}
