/*
 * Provides a generic base for table DAOs over an SQLCipher database. Subclasses supply the table
 * name, the column list with the primary key first, and the mapping between rows and T through
 * fromCursor and toContentValues; the shared methods build queries, inserts, replaces, updates and
 * deletes from these. Every operation reaches the database through getDatabase, which looks up the
 * helper stored in the static helpers map under this DAO's dbName, so a constructor that sets
 * dbName and registers a helper must run first. Most methods catch failures, log them and return
 * null, -1, false or an empty list instead of throwing. Most batch methods run their loop inside
 * one transaction, and nearly every operation passes its start times to logCost, which warns when
 * an operation took more than 10 ms.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.logic.SqliteCipherLogic;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import account2.AccountManager2;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * 泛型CRUD基类
 *
 */
public abstract class BaseDao<T> {

    /**
     * Log tag used by every log call in this class.
     */
    public static final String TAG = "DataBaseUtil";
    public static final boolean DEBUG = false;

    /**
     * Registry of DAO instances keyed by string; clearAllDatabaseUtils logs and empties it. Being
     * a ConcurrentHashMap, it needs no lock for single reads and writes, but it rejects null keys
     * and values.
     */
    public static final Map<String, BaseDao<?>> instances =
            new ConcurrentHashMap<>();

    /**
     * One database helper per database name, shared by every DAO built for that name. getHelper
     * reads from it and clearAllCache closes and empties it.
     */
    public static final Map<String, SecureDbHelper> helpers =
            new ConcurrentHashMap<>();

    /**
     * Compiled statements shared by the DAOs, keyed by their SQL text.
     */
    public static final Map<String, SQLiteStatement> statementCache =
            new ConcurrentHashMap<>();

    /**
     * Database name derived from a user id by SqliteCipherLogic.getNewDbName, and the key into
     * helpers. The no-argument constructor leaves it null, so it must be set before any database
     * call, since ConcurrentHashMap.get throws on a null key.
     */
    public String dbName;
    /**
     * The String constructor sets this to the subclass's simple name; the query and write methods
     * use getTableName() instead.
     */
    public String tableName = null;

    /**
     * Builds one T from the cursor's current row. Callers have already moved the cursor onto a
     * row, and listFromCursor advances it after each call.
     */
    public abstract T fromCursor(Cursor cursor);

    /**
     * 数据库要存的数据
     *
     * @param value 数据
     */
    public abstract ContentValues toContentValues(T value);

    /**
     * 表名
     */
    public abstract String getTableName();

    /**
     * 所有的列
     * 注意：第一列必须是主key的标识符
     */
    public abstract String[] getColumns();

    /**
     * 根据id获取到实体对象
     *
     * @param id 该对象在数据库记录中的id
     * @return baseDbObject
     */
    public T getById(long id) {
        // Wall-clock and thread CPU start times, handed to logCost at the end; the same pair opens
        // nearly every operation below.
        long timeStart = nowMillis();
        long threadStart = threadMillis();
        // Matches on the first entry of getColumns, which is why that column must be the primary
        // key. The id is bound as text, so id 42 is passed as "42".
        Cursor cur = query2(getColumns(), getColumns()[0] + "=?",
                new String[]{
                    String.valueOf(id)
                }, null, null, null, null);
        T value = null;
        // A failed query (query2 returns null after logging) and a missing row both leave value
        // null. When several rows match, only the first is read.
        if ((cur != null) && cur.moveToFirst()) {
            value = fromCursor(cur);
        }
        // closeCursor accepts null, so this is reached safely after a failed query.
        closeCursor(cur);
        logCost(timeStart, threadStart, "get(long id)");
        return value;
    }

    /**
     * 根据String id获取到实体对象
     *
     * @param id 该对象在数据库记录中的主键id
     * @return baseDbObject
     */
    public T getByStringId(String id) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();
        // Same lookup as getById, but the string key is bound unchanged, for tables whose primary
        // key is text.
        Cursor cur = query2(getColumns(), getColumns()[0] + "=?", new String[]{
            id
        }, null, null, null, null);
        T value = null;
        if ((cur != null) && cur.moveToFirst()) {
            value = fromCursor(cur);
        }
        closeCursor(cur);
        logCost(timeStart, threadStart, "get(String id)");
        return value;
    }

    /**
     * Counts every row of the table, because a null selection adds no WHERE clause.
     */
    public int count2() {
        return getCount2(null, null);
    }

    /**
     * 根据条件获取记录数目
     *
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @return 记录数目
     */
    public int getCount2(String selection, String[] selectionArgs) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();
        // For selection "a=?" on table t this builds "select count(*) from t WHERE a=?". The
        // selection is inserted verbatim, so its placeholders must match selectionArgs.
        String countSql = "select count(*) from " + getTableName();
        if ((selection != null) && (selection.length() > 0)) {
            countSql += (" WHERE " + selection);
        }
        // Stays 0 when the query fails, so a 0 result cannot tell an empty match from a failure.
        int result = 0;
        Cursor countCursor = rawQuery2(countSql, selectionArgs);
        if (countCursor != null && countCursor.moveToFirst()) {
            try {
                // count(*) yields exactly one row, with the count in column 0.
                result = countCursor.getInt(0);
            } catch (Exception | Error e) {
                LogUtil.e(TAG, "", e);
            }
        }
        closeCursor(countCursor);
        logCost(timeStart, threadStart, "getCount(String selection, String[] selectionArgs)");
        return result;
    }

    /**
     * Inserts caller-built values as they are. Returns the new row id, or -1 when insert rejects
     * the row or an exception is caught here.
     */
    public long insertValues(ContentValues value) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        long result;
        try {
            String tableName = getTableName();
            SQLiteDatabase db = getDatabase();
            result = db.insert(tableName, null, value);
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
            result = -1;
        }
        logCost(timeStart, threadStart, "insert(T value)");
        return result;
    }

    /**
     * Like insertValues, but converts the entity first; an exception thrown by toContentValues
     * also ends in -1.
     */
    public long insertEntity(T value) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        long result;
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = toContentValues(value);
            String tableName = getTableName();
            result = db.insert(tableName, null, values);
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
            result = -1;
        }
        logCost(timeStart, threadStart, "insert(T value)");
        return result;
    }

    /**
     * 插入多行
     *
     * @param values 欲插入的数据
     * @return 是否插入成功
     */
    public boolean insertAll(List<T> values) {
        // Opens the database before the try block, so a failure there reaches the caller instead
        // of being logged.
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        boolean result = false;
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // A row that insert rejects by returning -1 neither stops the loop nor changes the
            // result.
            for (T v : values) {
                ContentValues value = toContentValues(v);
                db.insert(getTableName(), null, value);
            }
            // Marks the transaction for commit only after every row was attempted. If an exception
            // skips this line, endTransaction rolls back all the rows.
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        } finally {
            // Runs in finally so the transaction is always ended, whether it commits or rolls
            // back.
            db.endTransaction();
        }
        logCost(timeStart, threadStart, "insert(List<T> values)");
        return result;
    }

    /**
     * Returns the row ids in input order: three values give, say, [5, 6, 7], with -1 for any row
     * insert rejects. An exception rolls back the batch and returns null, and an empty input
     * returns an empty list.
     */
    public List<Long> insertForIds2(List<T> values) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();
        List<Long> list = null;
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            list = new ArrayList<>();
            for (T v : values) {
                ContentValues value = toContentValues(v);
                long id = db.insert(getTableName(), null, value);
                list.add(id);
            }
            db.setTransactionSuccessful();
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
            list = null;
        } finally {
            db.endTransaction();
        }
        logCost(timeStart, threadStart, "insertForIds(List<T> values)");
        return list;
    }

    /**
     * Subtracts the start values from the current wall and thread clocks. Only wall time above 10
     * ms is logged, as a warning: a start of 1000 and a current time of 1015 give a duration of 15
     * and log, while 1010 gives 10 and does not.
     */
    public void logCost(long now, long threadNow, String method) {
        final long cur = System.currentTimeMillis();
        final long threadCur = SystemClock.currentThreadTimeMillis();
        final long duration = cur - now;
        final long threadDuration = threadCur - threadNow;
        String msg = getClass().getName() + "|" + getTableName() + " Method \"" + method + "\" cost: " + duration + " realCost:" + threadDuration;
        if (duration > 10) {
            LogUtil.w(TAG, msg);
        }
    }

    /**
     * Runs arbitrary SQL and returns the open cursor, or null if the query threw. The caller owns
     * the cursor and must close it, as getCount2 and listFromCursor do.
     */
    public Cursor rawQuery2(String sql, String[] selectionArgs) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();
        net.sqlcipher.Cursor cur = null;
        try {
            SQLiteDatabase db = getDatabase();
            cur = db.rawQuery(sql, selectionArgs);
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        }
        logCost(timeStart, threadStart, "query(String sql, String[] selectionArgs)");
        return cur;
    }

    /**
     * 更新数据库
     *
     * @param values 要保存的数据
     */
    public void replaceAll(List<T> values) {
        // replace inserts a row or, on a key conflict, swaps out the existing row. All rows share
        // one transaction that rolls back on any exception, and failures are only logged because
        // nothing is returned.
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (T v : values) {
                ContentValues value = toContentValues(v);
                db.replace(getTableName(), null, value);
            }
            db.setTransactionSuccessful();
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        } finally {
            db.endTransaction();
        }
        logCost(timeStart, threadStart, "replace(List<T> values)");
    }

    /**
     * Returns true whenever no exception was thrown; the row id that replace returns is not
     * inspected.
     */
    public boolean replaceEntity(T value) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        boolean result;
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = toContentValues(value);
            db.replace(getTableName(), null, values);
            result = true;
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
            result = false;
        }
        logCost(timeStart, threadStart, "replace(T t)");
        return result;
    }

    public List<T> queryTop(int limit, String selection,
                            String[] selectionArgs) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();
        // A limit of 10 with selection "a=?" gives "select * from t where a=? limit 10", and a
        // limit of 0 or less adds no limit clause.
        String sql = "select * from " + getTableName();
        if ((selection != null) && (selection.length() > 0)) {
            sql += " where " + selection;
        }
        if (limit > 0) {
            sql += " limit " + limit;
        }
        Cursor cursor = rawQuery2(sql, selectionArgs);
        logCost(timeStart, threadStart, "top(String selection, String[] selectionArgs)");
        // listFromCursor closes the cursor and turns a null cursor from a failed query into an
        // empty list.
        return listFromCursor(cursor);
    }

    /**
     * 用给定的值更新表中所有行
     *
     * @param value 欲更新的值
     */
    public boolean updateValues(ContentValues value) {
        // A null whereClause makes update touch every row. The result is true only when at least
        // one row changed, so an empty table returns false.
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        boolean result = false;
        try {
            SQLiteDatabase db = getDatabase();
            if (db.update(getTableName(), value, null, null) > 0) {
                result = true;
            }
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        }
        logCost(timeStart, threadStart, "update(ContentValues value)");
        return result;
    }

    /**
     * Builds "item=?" from the column name: item "uid" with itemId 7 updates the rows whose uid
     * matches the bound text "7". Returns true when at least one row changed.
     */
    public boolean updateWhereLong(ContentValues value, String item, long itemId) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        boolean result = false;
        try {
            StringBuilder selection = new StringBuilder();
            selection.append(item).append("=?");

            SQLiteDatabase db = getDatabase();
            String tableName = getTableName();
            if (db.update(tableName, value, selection.toString(),
                    new String[]{
                        String.valueOf(itemId)
                    }) > 0) {
                result = true;
            }
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        }
        logCost(timeStart, threadStart, "update(ContentValues value, String item, long id)");
        return result;
    }

    /**
     * Same as updateWhereLong, but the match value is bound as given instead of being converted
     * from a long.
     */
    public boolean updateWhereString(ContentValues value, String item, String emailId) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        boolean result = false;
        try {
            StringBuilder selectionBuilder = new StringBuilder();
            selectionBuilder.append(item).append("=?");

            SQLiteDatabase db = getDatabase();
            String tableName = getTableName();
            if (db.update(tableName, value, selectionBuilder.toString(),
                    new String[]{
                        emailId
                    }) > 0) {
                result = true;
            }
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        }
        logCost(timeStart, threadStart, "update(ContentValues value, String item, String fileName)");
        return result;
    }

    /**
     * Passes clause and args straight to update; a null clause updates every row of the table.
     */
    public boolean updateWhere(ContentValues value, String clause, String[] item) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        boolean result = false;
        try {
            SQLiteDatabase db = getDatabase();
            String tableName = getTableName();
            if (db.update(tableName, value, clause, item) > 0) {
                result = true;
            }
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        }
        logCost(timeStart, threadStart, "update(ContentValues value, String where, String[] args)");
        return result;
    }

    /**
     * 更新本地数据库
     *
     * @param value 要更新的数据
     * @param id    数据的存储位置id
     */
    public boolean updateEntityById(T value, long id) {
        // Overwrites the row whose first column, the primary key, equals id with all of the
        // entity's values.
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        boolean result = false;
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = toContentValues(value);
            if (db.update(getTableName(), values, getColumns()[0] + "=?",
                    new String[]{
                        String.valueOf(id)
                    }) > 0) {
                result = true;
            }
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        }
        logCost(timeStart, threadStart, "update(T value, long id)");
        return result;
    }

    /**
     * Maps every row into T in cursor order and always closes the cursor. A null cursor, or an
     * exception while mapping, yields the immutable Collections.emptyList() and drops any rows
     * already read. A cursor with no rows yields a new, mutable ArrayList, so callers must not
     * assume the result can be modified.
     */
    @NonNull
    public List<T> listFromCursor(Cursor cur) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();
        List<T> list = Collections.emptyList();
        try {
            if (cur != null) {
                list = new ArrayList<>();
                if (cur.moveToFirst()) {
                    do {
                        list.add(fromCursor(cur));
                    } while (cur.moveToNext());
                }
            }
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
            list = Collections.emptyList();
        } finally {
            closeCursor(cur);
        }
        logCost(timeStart, threadStart, "createFromCursor(Cursor cursor)");
        return list;
    }

    /**
     * 将对象保存到数据库
     *
     * @param value   新的对象
     * @param stringId 对象的id
     */
    public boolean updateEntityByStringId(T value, String stringId) {
        // Same as updateEntityById, but binds a text key to the primary-key column.
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        boolean result = false;
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = toContentValues(value);
            if (db.update(getTableName(), values, getColumns()[0] + "=?",
                    new String[]{
                        stringId
                    }) > 0) {
                result = true;
            }
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        }
        logCost(timeStart, threadStart, "update(T value, String id)");
        return result;
    }

    /**
     * Writes values.get(i) to the row whose column named by id equals ids[i], so ids must hold at
     * least values.size() entries. A shorter array throws, which rolls back the batch and returns
     * false. The result reflects only the last update: updates changing 1, 0 and 1 rows return
     * true, and an empty list returns false.
     */
    public boolean updateAllByIds(List<T> values, String id, long[] ids) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        boolean result = false;
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            String clause = id + "=?";
            for (int i = 0; i < values.size(); i++) {
                T v = values.get(i);
                long itemId = ids[i];
                String[] itemIds = new String[]{
                    Long.toString(itemId)
                };
                ContentValues value = toContentValues(v);
                result = db.update(getTableName(), value, clause, itemIds) > 0;
            }
            db.setTransactionSuccessful();
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
            result = false;
        } finally {
            db.endTransaction();
        }
        logCost(timeStart, threadStart, "update(List<T> list, String key, long[] ids)");
        return result;
    }

    /**
     * Returns true when at least one row with this primary key was removed.
     */
    public boolean deleteById(long id) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        boolean result = false;
        try {
            SQLiteDatabase db = getDatabase();
            if (db.delete(getTableName(), getColumns()[0] + "=?",
                    new String[]{
                        String.valueOf(id)
                    }) > 0) {
                result = true;
            }
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        }
        logCost(timeStart, threadStart, "delete(long id)");
        return result;
    }

    /**
     * values.get(i) updates the rows where whereKey1 equals whereArgs1[i] and whereKey2 equals
     * whereArgs2[i]. Both values are bound through String.valueOf, so a null element binds the
     * text "null". As in updateAllByIds, the last update alone decides the result, and the batch
     * commits or rolls back as a whole.
     */
    public boolean updateAllWhere(List<ContentValues> values, String whereKey1, Object[] whereArgs1, String whereKey2, Object[] whereArgs2) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        boolean result = false;
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            String clause = whereKey1 + "=? and " + whereKey2 + "=?";
            for (int i = 0; i < values.size(); i++) {
                String[] itemIds = new String[]{
                    String.valueOf(whereArgs1[i]),
                    String.valueOf(whereArgs2[i])
                };
                ContentValues value = values.get(i);
                result = db.update(getTableName(), value, clause, itemIds) > 0;
            }
            db.setTransactionSuccessful();
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
            result = false;
        } finally {
            db.endTransaction();
        }
        logCost(timeStart, threadStart, "update(List<T> list, String whereKey, long[] whereArgs, String whereKey1, Object[] whereArgs1)");
        return result;
    }


    /**
     * Runs the same whereClause once for each argument array inside one transaction. True means
     * every delete ran without an exception, even if none of them matched a row.
     */
    public boolean deleteWithArgsList(String whereClause, List<String[]> values) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        boolean result = false;
        try {
            for (int i = 0; i < values.size(); i++) {
                String[] columnValues = values.get(i);
                db.delete(getTableName(), whereClause, columnValues);
            }
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        } finally {
            db.endTransaction();
        }
        logCost(timeStart, threadStart, "delete(String whereClause, List<String[]> values)");

        return result;
    }

    /**
     * Like updateEntityById, but matches on the caller-named column key instead of the first
     * column.
     */
    public boolean updateByKey(String key, T value, long id) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        boolean result = false;
        try {
            StringBuilder clause = new StringBuilder();
            clause.append(key).append("=?");
            SQLiteDatabase db = getDatabase();
            ContentValues values = toContentValues(value);
            if (db.update(getTableName(), values, clause.toString(),
                    new String[]{
                        String.valueOf(id)
                    }) > 0) {
                result = true;
            }
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        }
        logCost(timeStart, threadStart, "update1(String idKey, T value, long id)");
        return result;
    }

    /**
     * For each index i, binds baseMsgIds.get(i) and oppositeUids.get(i) to the first and second
     * placeholder of whereClause. oppositeUids must be at least as long as baseMsgIds; otherwise
     * the IndexOutOfBoundsException rolls back the batch and false is returned.
     */
    public boolean deletePairs(String whereClause, List<Long> baseMsgIds, List<Long> oppositeUids) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        boolean result = false;
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < baseMsgIds.size(); i++) {
                String[] arr = new String[]{
                    String.valueOf(baseMsgIds.get(i)),
                    String.valueOf(oppositeUids.get(i))
                };
                db.delete(getTableName(), whereClause, arr);
            }
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        } finally {
            db.endTransaction();
        }
        logCost(timeStart, threadStart, "delete(String whereClause, List<Long> baseMsgIds, List<Long> oppositeUids)");

        return result;
    }

    /**
     * Runs one update per entry without a transaction, so updates made before a failure stay
     * applied. Only Exception is caught here, so an Error reaches the caller. An empty list
     * returns false.
     */
    public boolean updateAllByKey(List<ContentValues> values, String key, long[] ids) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        boolean result = false;
        try {
            StringBuilder clause = new StringBuilder();
            clause.append(key).append("=?");

            SQLiteDatabase db = getDatabase();
            for (int i = 0; i < values.size(); i++) {
                // At i == 0 this sets result to true; after that it keeps the current value, so
                // one update that changed no row keeps the result false. Changes of 1, 0 and 1
                // rows give false.
                result = (i == 0) || result;
                long id = ids[i];
                String[] itemIds = new String[]{
                    Long.toString(id)
                };
                ContentValues value = values.get(i);
                if (db.update(getTableName(), value, clause.toString(), itemIds) <= 0) {
                    result = false;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            result = false;
        }
        logCost(timeStart, threadStart, "update1(List<ContentValues> list, String key, long[] ids)");
        return result;
    }

    /**
     * A single delete inside a transaction. It returns true when at least one row was removed, and
     * a null whereClause deletes every row.
     */
    public boolean deleteWhere(String whereClause, String[] values) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        boolean result = false;
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            if (db.delete(getTableName(), whereClause, values) > 0) {
                result = true;
            }
            db.setTransactionSuccessful();
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
            result = false;
        } finally {
            db.endTransaction();
        }
        logCost(timeStart, threadStart, "delete(String whereClause, String[] values)");

        return result;
    }

    /**
     * Deletes each id by the primary-key column in one transaction. True means no exception was
     * thrown, not that any row existed, and an empty array commits nothing and returns true.
     */
    public boolean deleteByIds(long[] idList) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        boolean result = false;
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (long id : idList) {
                db.delete(getTableName(), getColumns()[0] + "=?",
                        new String[]{
                            String.valueOf(id)
                        });
            }
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        } finally {
            db.endTransaction();
        }
        logCost(timeStart, threadStart, "delete(long[] ids)");

        return result;
    }

    /**
     * Same as deleteByIds, but takes boxed ids. The loop unboxes each element, so a null entry
     * throws NullPointerException, which rolls back the batch and returns false.
     */
    public boolean deleteByIdObjects(Long[] idList) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        boolean result = false;
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (long id : idList) {
                db.delete(getTableName(), getColumns()[0] + "=?",
                        new String[]{
                            String.valueOf(id)
                        });
            }
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        } finally {
            db.endTransaction();
        }
        logCost(timeStart, threadStart, "delete(long[] ids)");

        return result;
    }

    /**
     * A null whereClause removes every row; the table itself remains.
     */
    public void deleteAll() {
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            db.delete(getTableName(), null, null);
            db.setTransactionSuccessful();
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        } finally {
            db.endTransaction();
        }
        logCost(timeStart, threadStart, "deleteAllFromDB()");
    }


    /**
     * Runs a statement that returns no rows and reports true on success. The return inside try
     * skips logCost, so timing is logged only when the statement fails.
     */
    public boolean execSql(String sql) {
        long now = nowMillis();
        long threadNow = threadMillis();

        try {
            SQLiteDatabase db = getDatabase();
            db.execSQL(sql);
            return true;
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        }
        logCost(now, threadNow, "execSQL(String sql)");
        return false;
    }

    /**
     * The getBy*, find* and query* helpers, except queryTop, reach the database through here, with
     * getTableName() as the table. Returns null if the query threw; otherwise the caller must
     * close the cursor. limit is text such as "1".
     */
    public Cursor query2(String[] columns, String selection, String[] selectionArgs,
                         String groupBy, String having, String orderBy, String limit) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();
        net.sqlcipher.Cursor cur = null;
        try {
            SQLiteDatabase db = getDatabase();
            cur = db.query(getTableName(), columns, selection, selectionArgs,
                    groupBy, having, orderBy, limit);
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        }
        logCost(timeStart, threadStart, "find(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)");
        return cur;
    }

    public Cursor queryOrdered(String[] columns, String selection, String[] selectionArgs,
                               String orderBy, String limit) {
        return query2(columns, selection, selectionArgs, null, null, orderBy, limit);
    }

    /**
     * Requests at most one row through limit "1". Returns null when nothing matches or the query
     * fails, and closes the cursor in finally even if fromCursor throws.
     */
    @Nullable
    public T findFirstBySelection(String selection,
                                  String[] selectionArgs) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();

        // 只取一个结果
        T value = null;
        Cursor cur = null;
        try {
            cur = query2(getColumns(), selection, selectionArgs,
                    null, null, null, "1");
            if (cur != null && cur.moveToFirst()) {
                value = fromCursor(cur);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            closeCursor(cur);
        }

        logCost(timeStart, threadStart, "findABySelection(String selection, String[] selectionArgs)");
        return value;
    }

    /**
     * Returns the first row in orderBy order: "time DESC", for example, gives the row with the
     * largest time value.
     */
    public T findFirstOrdered(String selection, String[] selectionArgs, String orderBy) {
        long timeStart = nowMillis();
        long threadStart = threadMillis();
        T value = null;
        Cursor cur = query2(getColumns(), selection, selectionArgs, null, null, orderBy, "1");
        if (cur != null && cur.moveToFirst()) {
            value = fromCursor(cur);
        }
        closeCursor(cur);
        logCost(timeStart, threadStart, "findABySelection(String selection, String[] selectionArgs, String orderBy)");
        return value;
    }

    /**
     * This wrapper and the ones below pass null for the query2 arguments they omit. The returned
     * cursor, possibly null, belongs to the caller.
     */
    public Cursor queryOrderBy(String orderBy) {
        return query2(getColumns(), null, null, null, null, orderBy, null);
    }

    public Cursor queryWhere(String selection, String[] selectionArgs, String orderBy) {
        return query2(getColumns(), selection, selectionArgs, null, null, orderBy, null);
    }

    public Cursor queryWhereOrder(String selection, String[] selectionArgs, String orderBy, String limit) {
        return query2(getColumns(), selection, selectionArgs, null, null, orderBy, limit);
    }

    public Cursor queryColumns(String[] columns, String selection, String[] selectionArgs) {
        return query2(columns, selection, selectionArgs, null, null, null, null);
    }

    public Cursor queryColumnsOrder(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return query2(columns, selection, selectionArgs, null, null, orderBy, null);
    }

    /**
     * All rows in the given order; listFromCursor closes the cursor.
     */
    public List<T> listOrderBy(String orderBy) {
        Cursor cursor = queryWhere(null, null, orderBy);
        return listFromCursor(cursor);
    }

    /**
     * 根据查询条件 获取实体对象列表
     *
     * @param selection 查询条件
     * @param value     条件值
     */
    public List<T> listWhere(String selection, String[] value, String orderBy) {
        Cursor cursor = queryWhere(selection, value, orderBy);
        return listFromCursor(cursor);
    }

    /**
     * 根据查询条件 获取实体对象列表
     *
     * @param selection 查询条件
     * @param value     条件值
     */
    public List<T> listWhereLimit(String selection, String[] value, String orderBy, String limit) {
        Cursor cursor = queryWhereOrder(selection, value, orderBy, limit);
        return listFromCursor(cursor);
    }

    /**
     * Registers the given helper under the database name of the user AccountManager2 currently
     * reports, replacing any helper already stored under that name.
     */
    public BaseDao(SecureDbHelper helper) {
        dbName = SqliteCipherLogic.getNewDbName(AccountManager2.getInstance().getUserIdString());
        helpers.put(dbName, helper);
    }

    /**
     * Leaves dbName null, so a subclass must set it before calling any database method.
     */
    public BaseDao() {
    }

    public BaseDao(String userLid) {
        dbName = SqliteCipherLogic.getNewDbName(userLid);
        // Locking on the class makes the get-then-put atomic, so two DAOs built at once for one
        // user share a single helper.
        synchronized (BaseDao.class) {
            // The cast requires any helper already stored under this name to be a
            // DatabaseUpgrader.
            DatabaseUpgrader dbHelper = (DatabaseUpgrader) helpers.get(dbName);
            if (dbHelper == null) {
                LogUtil.d(TAG, "CipherDB::DataBaseUtil databaseName: "
                        + dbName);
                dbHelper = new DatabaseUpgrader(dbName);
                helpers.put(dbName, dbHelper);
            }
        }
        // BaseDao's field initializer has just set tableName to null, and subclass initializers
        // run only after this constructor, so here it takes the runtime class's simple name, for
        // example "UserDao".
        tableName = (tableName == null) ? this.getClass().getSimpleName()
                : tableName;
    }

    /**
     * Returns null when no helper is registered for dbName, including after clearAllCache;
     * getDatabase then throws NullPointerException.
     */
    public SecureDbHelper getHelper() {
        return helpers.get(dbName);
    }

    /**
     * Asks the shared helper for the database on every call instead of caching it in the DAO.
     */
    public SQLiteDatabase getDatabase() {
        return getHelper().getDatabase();
    }

    public String getDbName() {
        return dbName;
    }

    /**
     * Closes every registered helper and empties both registries. Existing DAOs then fail in
     * getDatabase until a helper is registered again under their dbName.
     */
    public static void clearAllCache() {
        LogUtil.d(TAG, "CipherDB::clearAllDBCache");
        closeAllDatabaseHelpers(helpers);
        clearAllDatabaseUtils(instances);
    }

    /**
     * Closes each non-null helper in the given map, then clears the static helpers map whichever
     * map was passed.
     */
    public static void closeAllDatabaseHelpers(
            Map<String, SecureDbHelper> helpers) {
        for (Map.Entry<String, SecureDbHelper> entry : helpers.entrySet()) {
            SecureDbHelper helper = entry.getValue();
            if (helper != null) {
                LogUtil.d(TAG, "CipherDB::closeAllDatabaseHelper: "
                        + helper);
                helper.close();
            }
        }
        BaseDao.helpers.clear();
    }

    /**
     * Only logs each registered instance and empties the static registry; no DAO is closed here.
     */
    public static void clearAllDatabaseUtils(
            Map<String, BaseDao<?>> instances) {
        for (Map.Entry<String, BaseDao<?>> entry : instances.entrySet()) {
            BaseDao<?> db = entry.getValue();
            if (db != null) {
                LogUtil.d(TAG, "CipherDB::clearAllDatabaseUtils: " + db);
            }
        }
        BaseDao.instances.clear();
    }

    /**
     * getColumnIndex returns -1 for an unknown name, so the column must be in the cursor's
     * projection; this holds for each getter below.
     */
    public static int getInt(Cursor cur, String key) {
        return cur.getInt(cur.getColumnIndex(key));
    }

    public static String getString5(Cursor cur, String key) {
        return cur.getString(cur.getColumnIndex(key));
    }

    /**
     * Only the stored value 1 reads as true, so 0 and 2 both read as false.
     */
    public static boolean getBoolean(Cursor cur, String key) {
        return cur.getInt(cur.getColumnIndex(key)) == 1;
    }

    public static long getLong(Cursor cur, String key) {
        return cur.getLong(cur.getColumnIndex(key));
    }

    /**
     * Ignores null and already closed cursors, so a cursor can be passed here more than once.
     */
    public static void closeCursor(Cursor cur) {
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }
    }

    /**
     * Wall-clock time; logCost subtracts an earlier reading from it.
     */
    public final long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * CPU time of the current thread only, so a large gap between it and the wall-clock duration
     * shows time spent waiting rather than running.
     */
    public final long threadMillis() {
        return SystemClock.currentThreadTimeMillis();
    }

    /**
     * Does nothing unless user is null or empty. In that case it logs the message, obj's text, the
     * app status and a stack trace.
     */
    public static void logNullDbUser(Object obj, String user, String debugMsg) {
        if (TextUtils.isEmpty(user)) {
            LogUtil.e(TAG, "DebugThrowNullDBException username= "
                    + user + " " + debugMsg);
            LogUtil.e(TAG, "DebugThrowNullDBException "
                    + ((obj == null) ? "" : obj.toString()));
            LogUtil.e(TAG, "DebugThrowNullDBException AppStatus: "
                    + HiApplication.getAppStatus());
            LogUtil.printStackTrace(TAG);
        }
    }

}
