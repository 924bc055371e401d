/*
 * Schema helpers for an SQLCipher database that add a column only when a probe query shows it is
 * absent. addColumnIfMissing calls hasColumn, which runs checkTableAccessible and then reads the
 * column names from an empty result. If the column is missing, it builds and runs an ALTER TABLE
 * statement, then writes defaultValue into the new column of every row.
 */
package com.baidu.hi.utils;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

public class SqlUtils {
    public static final String TAG = "SqlUtils";

    public static void addColumnIfMissing(final SQLiteDatabase database,
                                           final String table,
                                           final String column,
                                           final String type,
                                           final String defaultValue) {
        // For example, table msg, column flag and type INTEGER give "alter table msg add [flag]
        // INTEGER". The update that follows has a null where clause, so every existing row
        // receives defaultValue.
        if (!hasColumn(database, table, column)) {
            final String sql = buildAddColumnSql(table, column, type);
            database.execSQL(sql);
            final ContentValues values = new ContentValues();
            values.put(column, defaultValue);
            database.update(table, values, null, null);
        }
    }

    public static boolean hasColumn(final SQLiteDatabase database,
                                     final String table,
                                     final String column) {
        Cursor cursor = null;
        try {
            checkTableAccessible(database, table);
            // LIMIT 0 returns no rows, but the cursor still reports the table's column names,
            // which is all getColumnIndex needs; it returns -1 for an absent column.
            cursor = database.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            if (cursor != null) {
                if (cursor.getColumnIndex(column) != -1) {
                    return true;
                }
            }
        } catch (Exception ex) {
            // Any failure in the probe is logged, and the method then falls through to return
            // false, as if the column were absent.
            LogUtil.e(TAG, "", ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    public static void checkTableAccessible(final SQLiteDatabase database, final String table) {
        Cursor cursor = null;
        try {
            // Reads at most one row and closes the cursor. Errors are logged here and not passed
            // on to the caller.
            cursor = database.rawQuery("SELECT * FROM " + table + " LIMIT 1 OFFSET 0", null);
        } catch (Exception ex) {
            LogUtil.e(TAG, "", ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public static String buildAddColumnSql(final String table, final String column, final String type) {
        return "alter table " + table + " add [" + column + "] " + type;
    }
}
