/*
 * Opens the per-user encrypted SQLCipher database that holds the group_app_file and group_app_msg
 * tables. Each helper registers itself in a static list so that all of them can be closed
 * together, or before the database files are deleted. The database handle is opened lazily with
 * the user's key and reused until closed. The hook sets the key-derivation iteration count before
 * keying and switches to WAL journaling after.
 */
package app.group.db;

import android.content.Context;

import app.db.SecureDbHelper;

import com.baidu.hi.HiApplication;
import com.baidu.hi.logic.SqliteCipherLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.SqlUtils;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

public class GroupAppCacheHelper extends SecureDbHelper {

    public static final String TAG = "GroupAppCacheSQLHelper";

    /**
     * Raised together with a new case in onUpgrade; version 1 databases lack the
     * container_agent_id column.
     */
    public static final int VERSION = 2;
    public static final String DB_NAME = "GroupAppCache.db";

    public static final String CREATE_MSG_TABLE = "CREATE TABLE IF NOT EXISTS group_app_msg(taskid TEXT PRIMARY KEY NOT NULL,agent_id INTEGER,data TEXT,dependencies TEXT,done_dependencies TEXT,status INTEGER,resp_data TEXT,container_agent_id TEXT)";

    /**
     * taskid is the primary key, so the table holds at most one row per task id.
     */
    public static final String CREATE_FILE_TABLE = "CREATE TABLE IF NOT EXISTS group_app_file(taskid TEXT PRIMARY KEY NOT NULL,name TEXT,size INTEGER,md5 TEXT,url TEXT,file_static_path TEXT,process REAL,off_set INTEGER,reference_count INTEGER,status INTEGER,off_chunk INTEGER,upload_download INTEGER)";

    /**
     * Every constructed helper is added here; the list is emptied only by closeAllHelpers and
     * deleteDatabaseFiles.
     */
    public static final List<GroupAppCacheHelper> HELPERS = new ArrayList<>();

    public SQLiteDatabase database;

    public GroupAppCacheHelper(String dbName) {
        super(HiApplication.context, dbName, null, VERSION, HOOK);
        HELPERS.add(this);
        LogUtil.i(TAG, "CipherDB::GroupAppCacheSQLHelper()");
    }

    public static void closeAllHelpers() {
        LogUtil.d(TAG, "CipherDB::closeAllDBHelper ");
        for (SQLiteOpenHelper sqLiteOpenHelper : HELPERS) {
            LogUtil.d(TAG, "CipherDB::close -->   " + sqLiteOpenHelper);
            sqLiteOpenHelper.close();
        }
        HELPERS.clear();
        SQLiteDatabase.releaseMemory();
    }

    /**
     * Closes every registered helper, not just the one for dbName. It then deletes the database
     * file and the journal, WAL and shared-memory side files that share its name.
     */
    public static void deleteDatabaseFiles(Context context, String dbName) {
        LogUtil.e(TAG, "CipherDB::deleteDatabase. user start " + dbName);
        //关闭 db 连接
        for (SQLiteOpenHelper sqLiteOpenHelper : HELPERS) {
            sqLiteOpenHelper.close();
        }
        HELPERS.clear();
        context.deleteDatabase(dbName);
        context.deleteDatabase(dbName + "-journal");
        context.deleteDatabase(dbName + "-wal");
        context.deleteDatabase(dbName + "-shm");
        LogUtil.e(TAG, "CipherDB::deleteDatabase end.");
    }

    /**
     * 得到数据库
     *
     * @return SQLiteDatabase
     */
    @Override
    public SQLiteDatabase getDatabase() {
        // Reopens when the handle was never opened or was closed, for example after
        // closeAllHelpers.
        if (database == null || !database.isOpen()) {
            database = getWritableDatabase(SqliteCipherLogic.getUserDBEncryptedKey());
            LogUtil.e(TAG, "CipherDB::GROUP_APP::getWritableDatabase");
        }
        return database;
    }

    @Override
    public void close() throws SQLException {
        if (database != null && database.isOpen()) {
            try {
                database.close();
                // Cleared so the next getDatabase call opens a fresh handle instead of holding the
                // closed one.
                database = null;
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.i(TAG, "CipherDB::onCreate() ");
        db.execSQL(CREATE_FILE_TABLE);
        db.execSQL(CREATE_MSG_TABLE);
    }

    @Override
    public void createTables(SQLiteDatabase db) {
        // Keeps the handle passed in so getDatabase reuses it rather than opening another.
        database = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases fall through, so a database several versions behind runs each later step in order.
        // Steps for later versions go as further cases below case 1 and above default.
        switch (oldVersion) {
            case 1:
                //v2新增
                SqlUtils.addColumnIfMissing(db, "group_app_msg", "container_agent_id", "TEXT", "");
            default:
        }
    }

    public static final SQLiteDatabaseHook HOOK = new SQLiteDatabaseHook() {
        @Override
        public void preKey(SQLiteDatabase database) {
            LogUtil.d(TAG, "CipherDB::preKey");
            // 设置 KDF 迭代次数
            database.rawExecSQL("PRAGMA cipher_default_kdf_iter = 4000;");
        }

        @Override
        public void postKey(SQLiteDatabase db) {
            LogUtil.d(TAG, "CipherDB::postKey");
            db.rawExecSQL("PRAGMA journal_mode = WAL;");
            LogUtil.d(TAG, "CipherDB::journal_mode_WAL");
        }
    };
}
