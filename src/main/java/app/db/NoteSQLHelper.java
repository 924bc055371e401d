/*
 * Opens and maintains an encrypted SQLCipher database holding the note and noteDir tables for one
 * user. The constructor registers each helper in a static list, and getDatabase opens the database
 * lazily with the user's key and caches it. CIPHER_HOOK tunes key derivation and journaling around
 * each open. onCreate builds the schema at VERSION and onUpgrade migrates older files. The static
 * closeAll and deleteDatabaseFiles close every registered helper before releasing memory or
 * removing files.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;

import com.baidu.hi.HiApplication;
import com.baidu.hi.logic.SqliteCipherLogic;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

public class NoteSQLHelper extends SecureDbHelper{
    public final static String TAG = "NoteSQLHelper";
    /**
     * Raising this needs a matching branch in onUpgrade; fresh databases get the full schema from
     * onCreate instead.
     */
    public static final int VERSION = 2;
    public static final String CREATE_NOTE_TABLE = "CREATE TABLE IF NOT EXISTS note(" + "_id integer primary key autoincrement,"
            + "noteId LONG," + "title TEXT," + "abstract TEXT," + "content TEXT,"+ "content_md5 TEXT,"
            + "file TEXT," + "fromType INTEGER," + "format INTEGER," + "chatSource TEXT," + "tags TEXT," + "directorId TEXT,"
            + "createTime LONG," + "updateTime LONG," + "lastupdateTime LONG," + "modifyTime LONG,"
            + "isSticked INTEGER," + "isShared INTEGER," + "isSynced INTEGER," + "isDelete INTEGER,"
            + "shareId TEXT," + "extraInfo TEXT"
            + ")";
    public static final String CREATE_NOTE_DIR_TABLE = "CREATE TABLE IF NOT EXISTS noteDir(" + "_id integer primary key autoincrement,"
            + "dirId LONG," + "dirType TEXT," + "name TEXT," + "num TEXT,"
            + "createTime TEXT," + "updateTime TEXT," + "deleted INTEGER," + "synced TEXT"
            + ")";
    public SQLiteDatabase database;
    /**
     * The constructor adds every helper here, and only closeAll or deleteDatabaseFiles remove
     * them, by clearing the whole list.
     */
    public static final List<NoteSQLHelper> instances = new ArrayList<>();

    public static final SQLiteDatabaseHook CIPHER_HOOK = new SQLiteDatabaseHook() {
        @Override
        public void preKey(SQLiteDatabase database) {
            LogUtil.d(TAG, "CipherDB::preKey");
            // preKey runs before the key is applied, so this iteration count governs how the key
            // is derived; a file must be opened with the same count it was written with.
            database.rawExecSQL("PRAGMA cipher_default_kdf_iter = 4000;"); // iteration number
        }

        @Override
        public void postKey(SQLiteDatabase database) {
            LogUtil.d(TAG, "CipherDB::postKey");
            // postKey runs after keying and switches the database to write-ahead logging, which
            // produces the -wal and -shm files that deleteDatabaseFiles also removes.
            database.rawExecSQL("PRAGMA journal_mode = WAL;");
            LogUtil.d(TAG, "CipherDB::journal_mode_WAL");
        }
    };

    public NoteSQLHelper(String dbUser) {
        super(HiApplication.context, dbUser, null, VERSION, CIPHER_HOOK);
        instances.add(this);
        LogUtil.i(TAG, "CipherDB::NoteSQLHelper()");
    }

    //关闭所有数据库
    public static void closeAll() {
        LogUtil.d(TAG, "CipherDB::closeAllDBHelper ");
        for (SQLiteOpenHelper instance : instances) {
            LogUtil.d(TAG, "CipherDB::close -->   " + instance);
            instance.close();
        }
        instances.clear();
        SQLiteDatabase.releaseMemory();
    }

    //关闭所有实例并删除指定数据库及其日志文件
    public static void deleteDatabaseFiles(Context context, String dbName) {
        LogUtil.e(TAG, "CipherDB::deleteDatabase. user start " + dbName);
        // Helpers are closed first so that no open connection holds the files while they are
        // deleted. The journal, WAL and shared-memory companions are then removed along with the
        // main file.
        for (SQLiteOpenHelper instance : instances) {
            instance.close();
        }
        instances.clear();
        context.deleteDatabase(dbName);
        context.deleteDatabase(dbName + "-journal");
        context.deleteDatabase(dbName + "-wal");
        context.deleteDatabase(dbName + "-shm");
        LogUtil.e(TAG, "CipherDB::deleteDatabase end.");
    }

    /**
     * get instance of SQLiteDatabase
     * @return instance of SQLiteDatabase
     */
    @Override
    public SQLiteDatabase getDatabase() throws SQLException {
        // Reopens whenever the cached handle is null or closed, for example after close(), and
        // fetches the user's key again each time.
        if (null == database || !database.isOpen()) {
            database = getWritableDatabase(SqliteCipherLogic.getUserDBEncryptedKey());
            LogUtil.e(TAG, "CipherDB::NOTE::getWritableDatabase");
        }
        return database;
    }

    @Override
    public void close() throws SQLException {
        // Only the cached handle is closed, and failures are logged rather than thrown. The helper
        // stays registered in instances.
        if (null != database) {
            if (database.isOpen()) {
                try {
                    database.close();
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        }
    }

    @Override
    public void createTables(final SQLiteDatabase db) {
        database = db;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        LogUtil.i(TAG, "CipherDB::onCreate() ");
        database.execSQL(CREATE_NOTE_TABLE);
        String[] indexs = {"noteId", "updateTime"};
        // Adds one index on note.noteId and one on note.updateTime, named note_noteId and
        // note_updateTime by createIndexSql.
        for (int i = 0; i < indexs.length; i++) {
            database.execSQL(createIndexSql("note", indexs[i]));
        }
        database.execSQL(CREATE_NOTE_DIR_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        LogUtil.i(TAG, "CipherDB::onUpgrade() oldVersion: " + oldVersion + " newVersion: " + newVersion);

        // 版本 1 -> 2: note 表添加 format 字段
        if (oldVersion == 1) {
            // Only version 1 files are migrated. The column check keeps a rerun from failing on an
            // existing column, and every existing note is given format 1.
            if (!DatabaseUpgrader.columnExists(database, "note", "format")) {
                database.execSQL(DatabaseUpgrader.buildAddColumnSql("note", "format", "INTEGER"));
                ContentValues contentValues = new ContentValues();
                contentValues.put("format", 1);
                database.update("note", contentValues, null, null);
                DatabaseUpgrader.checkTableReadable(database, "note");
            }
        }
    }

    /**
     * For example, ("note", "noteId") yields "create index note_noteId on note (noteId);". Only
     * the table part of the index name is lowercased, using the default locale.
     */
    public static String createIndexSql(String table, String filed) {
        StringBuilder ret = new StringBuilder();
        ret.append("create index ");
        ret.append(table.toLowerCase(Locale.getDefault()));
        ret.append("_");
        ret.append(filed);
        ret.append(" on ");
        ret.append(table);
        ret.append(" (");
        ret.append(filed);
        ret.append(");");
        return ret.toString();
    }
}
