/*
 * Abstract base over SQLCipher's SQLiteOpenHelper that adds two hooks: getDatabase, which
 * EmotionDbUtil uses for every direct write and transaction, and createTables, which builds the
 * schema.
 */
package app.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 安全数据库帮助类
 */
public abstract class SecureDbHelper extends SQLiteOpenHelper {

    public SecureDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, SQLiteDatabaseHook hook) {
        super(context, name, factory, version, hook);
    }

    public abstract SQLiteDatabase getDatabase();

    /**
     * 创建表
     */
    public abstract void createTables(SQLiteDatabase db);

}
