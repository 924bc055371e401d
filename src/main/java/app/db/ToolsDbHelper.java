/*
 * Opens an SQLCipher-encrypted database whose locallog table holds log entries, keyed with the
 * password given at construction. Each helper adds itself to a static list, which closeAllHelpers
 * walks to close every one. deleteDatabase calls closeAllHelpers before removing the files.
 * getDatabase opens the writable database on first use and caches it, and close shuts only that
 * cached handle. onCreate builds the table and its index, and onUpgrade adds the upload_addr
 * column to databases created at version 1.
 */
package app.db;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.activities.ProcessManager;
import com.baidu.hi.services.LogReporterService;
import com.baidu.hi.utils.SqlUtils;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

public class ToolsDbHelper extends SecureDbHelper {
    public SQLiteDatabase database;

    public static final String TAG = "ToolsSQLHelper";
    /**
     * Raising this value makes the open helper call onUpgrade, which currently has a branch only
     * for oldVersion 1.
     */
    public static final int DATABASE_VERSION = 2;
    public static final List<SQLiteOpenHelper> helpers = new ArrayList<>();
    // Sets the KDF iteration count before keying and switches to WAL journaling afterwards.
    public static final SQLiteDatabaseHook CIPHER_HOOK = new SQLiteDatabaseHook() {
        @Override
        public void preKey(SQLiteDatabase database) {
            database.rawExecSQL("PRAGMA cipher_default_kdf_iter = 4000;");
        }

        @Override
        public void postKey(SQLiteDatabase database) {
            database.rawExecSQL("PRAGMA journal_mode = WAL;");
        }
    };

    public final String password;

    public ToolsDbHelper(@NonNull String path, @NonNull String password) {
        super(HiApplication.context, path, null, DATABASE_VERSION, CIPHER_HOOK);
        this.password = password;
        helpers.add(this);
        LogUtil.i(TAG, "CipherDB::ToolsSQLHelper()");
    }

    public static void closeAllHelpers() {
        LogUtil.w(TAG, "CipherDB::closeAllDBHelper ");
        for (SQLiteOpenHelper helper : helpers) {
            helper.close();
        }
        // Asks SQLCipher to free cached memory once every helper has been closed.
        SQLiteDatabase.releaseMemory();
        // Only the main process sends message 7 to the log reporter service. Other processes only
        // close their helpers.
        if (ProcessManager.isMainProcess()) {
            ProcessManager.getInstance(LogReporterService.class).sendMessage(7, null);
        }
    }

    public static void deleteDatabase(Context context, String dbName) {
        LogUtil.e(TAG, "CipherDB::deleteDatabase. user start " + dbName);
        // Closes every helper first so that no open handle still uses the files while they are
        // deleted.
        closeAllHelpers();
        context.deleteDatabase(dbName);
        context.deleteDatabase(dbName + "-journal");
        // WAL journaling, switched on in postKey, creates -wal and -shm files next to the
        // database. They are deleted along with it so that no leftover files remain beside a
        // database created later.
        context.deleteDatabase(dbName + "-wal");
        context.deleteDatabase(dbName + "-shm");
        LogUtil.e(TAG, "CipherDB::deleteDatabase end.");
    }

    @Override
    public SQLiteDatabase getDatabase() {
        // Reopens when the database was never opened or its handle has been closed, for example
        // after closeAllHelpers. The stored password is used each time.
        if (database == null || !database.isOpen()) {
            database = getWritableDatabase(password);
            LogUtil.e(TAG, "CipherDB::TOOLS::getWritableDatabase");
        }
        return database;
    }

    @Override
    public void close() throws SQLException {
        // Closes only the cached handle and logs any error instead of throwing it. The field keeps
        // the closed handle, so a later getDatabase sees isOpen false and reopens.
        if (database != null && database.isOpen()) {
            try {
                database.close();
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
        db.execSQL(CREATE_INDEX_SQL);
    }

    @Override
    public void createTables(SQLiteDatabase database) {
        // Only records the handle it is given. The actual table and index are created in onCreate.
        this.database = database;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version 1 database lacks upload_addr. Databases created fresh already get it from
        // CREATE_TABLE_SQL, so both paths end with the same schema.
        if (oldVersion == 1) {
            SqlUtils.addColumnIfMissing(db, "locallog", "upload_addr", "TEXT", null);
        }
    }

    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS locallog("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "identity TEXT NOT NULL,"
                    + "log_type INTEGER NOT NULL,"
                    + "content TEXT NOT NULL,"
                    + "retry_limit INTEGER DEFAULT 0,"
                    + "upload_addr TEXT"
                    + ")";

    /**
     * Indexes identity so that lookups on that column need not scan the whole table.
     */
    public static final String CREATE_INDEX_SQL =
            "create index if not exists idxIdentity on locallog(identity)";
}
