package app.db;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Single-value query helpers that read column 0 of the first row, then close the cursor. They
 * return 0 or "" when rawQuery returns null or the query yields no rows.
 */
public class SqlQueryUtil {
    public static int queryInt(SQLiteDatabase sqLiteDatabase, String sql) {
        int result = 0;
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }

    public static String queryString(SQLiteDatabase sqLiteDatabase, String sql) {
        String result = "";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        return result;
    }
}
