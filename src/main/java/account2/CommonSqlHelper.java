/*
 * Opens and upgrades the encrypted common database that holds a single users table of account and
 * login data. Callers get a handle through getDatabase, which reuses the cached open database or
 * opens it with the common-database key, and drops the encrypted file when it cannot be read.
 * onCreate builds the full table for new installs, while onUpgrade runs cumulative version steps
 * that add missing columns through columnExists and buildAddColumnSql and then seed their values.
 * Static caches of helpers and utilities are shared across the process and are emptied together by
 * clearAllCaches.
 */
package account2;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.VisibleForTesting;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.SqliteCipherLogic;
import com.baidu.hi.utils.LogUtil;

import app.db.SecureDbHelper;

import java.util.Hashtable;
import java.util.Map;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseCorruptException;
import net.sqlcipher.database.SQLiteDatabaseHook;

import app.localdb.LocalAppDbUtil;

/**
 * ClassName:CommonSqlHelper
 * 数据库启动管理,可获取 Database
 */
public class CommonSqlHelper extends SecureDbHelper {
    public static final String TAG = "CommonSQLHelper";

    public static final String DB_NAME = "common_new";
    /**
     * Schema version handed to the base helper. onUpgrade has steps for every old version up to
     * 19, so raising this to 21 needs a new step guarded by oldVersion <= 20.
     */
    public static final int DB_VERSION = 20;

    /**
     * Full current users schema, run by onCreate for new databases. It must list every column that
     * the onUpgrade steps add, so that a freshly created database and an upgraded one end with the
     * same columns.
     */
    public static final String CREATE_USERS_TABLE = "CREATE TABLE users "
            + "(_id INTEGER PRIMARY KEY NOT NULL, account text, password text not null , "
            + "remember integer not null, hide integer not null, nickname TEXT, name TEXT, "
            + "personal_comment TEXT, gender INTEGER, status INTEGER,birthday DATETIME,"
            + "head_md5 TEXT, phone TEXT, last_login_time LONG, is_login integer not null,"
            + "server_time integer not null,is_baiduer integer not null,md5_seed TEXT, "
            + "uuap_cookie TEXT, email TEXT,mode INTEGER,uuap_token TEXT,md5_device TEXT,"
            + "input_account TEXT,eapp_qtid LONG,eapp_corp_id LONG,eapp_authed INTEGER,"
            + "eapp_status INTEGER,eapp_user_id TEXT,hi_bduss_cookie TEXT,employee_entity TEXT,"
            + "corp_email TEXT, corp_email_password TEXT,countryOrRegion TEXT,hiaccount_cookie TEXT, "
            + "user_type integer, device_id TEXT, device_id_type TEXT, uid TEXT, acc_token TEXT,"
            + "security_msg TEXT, hiuss TEXT, beep_agent_id LONG, beep_tgt TEXT, "
            + "beep_isRefresh INTEGER, employee_medals TEXT )";

    /**
     * Older users schema ending at input_account. The same column list appears inline in the
     * version-8 step of onUpgrade, which writes it straight into sqlite_master.
     */
    public static final String CREATE_USERS_TABLE_LEGACY = "CREATE TABLE users "
            + "(_id INTEGER PRIMARY KEY NOT NULL, account text, password text not null , "
            + "remember integer not null, hide integer not null, nickname TEXT, name TEXT, "
            + "personal_comment TEXT, gender INTEGER, status INTEGER,birthday DATETIME,"
            + "head_md5 TEXT, phone TEXT, last_login_time LONG, is_login integer not null,"
            + "server_time integer not null,is_baiduer integer not null,md5_seed TEXT, "
            + "uuap_cookie TEXT, email TEXT,mode INTEGER,uuap_token TEXT,md5_device TEXT,"
            + "input_account TEXT ) ";

    public static final String DROP_USERS_TABLE = "DROP TABLE IF EXISTS users";

    public static final Object lock = new Object();

    /**
     * Process-wide caches keyed by string. In this code they are only read and emptied by
     * clearAllCaches, which closes each CommonSqlHelper found in helperCache and only logs the
     * entries of utilsCache.
     */
    public static final Hashtable<String, Object> utilsCache = new Hashtable<>();
    public static final Hashtable<String, Object> helperCache = new Hashtable<>();

    /**
     * Passed to the base helper in the constructor. preKey runs before the key is applied, so the
     * SQLCipher key-derivation iteration count of 4000 set here is in force when the key is
     * derived.
     */
    public static final SQLiteDatabaseHook CIPHER_HOOK = new SQLiteDatabaseHook() {
        @Override
        public void preKey(SQLiteDatabase sqLiteDatabase) {
            LogUtil.d(TAG, "CipherDB::preKey");
            sqLiteDatabase.rawExecSQL("PRAGMA cipher_default_kdf_iter = 4000;");
        }

        @Override
        public void postKey(SQLiteDatabase sqLiteDatabase) {
            LogUtil.d(TAG, "CipherDB::postKey");
        }
    };

    /**
     * Cached handle that getDatabase reuses while it is open. close shuts it without clearing the
     * field, so the next getDatabase sees isOpen false and opens the database again.
     */
    public SQLiteDatabase database;

    public CommonSqlHelper() {
        // Binds to the application context rather than a caller's context, using name common_new,
        // version 20 and the cipher hook.
        super(HiApplication.context, CommonSqlHelper.DB_NAME, null, CommonSqlHelper.DB_VERSION, CIPHER_HOOK);
        LogUtil.d(TAG, "CipherDB::CommonSQLHelper()");
    }

    /**
     * Resets all shared database state. Helpers are closed before their cache is cleared, so their
     * open handles are still reachable when they are closed. Utility entries are only logged. The
     * static references held by UsersDBUtil and LocalAppDbUtil are set to null, so those classes
     * no longer hold the old objects.
     */
    public static void clearAllCaches() {
        LogUtil.d(TAG, "CipherDB::clearAllDBCache");
        Hashtable<String, Object> helperCache = CommonSqlHelper.helperCache;
        closeHelpers(helperCache);
        helperCache.clear();

        Hashtable<String, Object> utilsCache = CommonSqlHelper.utilsCache;
        logDatabaseUtils(utilsCache);
        utilsCache.clear();

        UsersDBUtil.sqlHelper = null;
        LocalAppDbUtil.commonDb = null;
    }

    public static void logDatabaseUtils(Hashtable<String, Object> utilsCache) {
        for (Map.Entry<String, Object> entry : utilsCache.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                LogUtil.d(TAG, "CipherDB::clearAllDatabaseUtils: " + value);
            }
        }
    }

    /**
     * Closes only values that are CommonSqlHelper instances and skips all others. The map itself
     * is left for the caller to clear.
     */
    public static void closeHelpers(Hashtable<String, Object> helperCache) {
        for (Map.Entry<String, Object> entry : helperCache.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof CommonSqlHelper) {
                LogUtil.d(TAG, "CipherDB::closeAllCommonDatabaseHelper: " + value);
                ((CommonSqlHelper) value).close();
            }
        }
    }

    /**
     * Returns the cached database if it is still open; otherwise opens it writable with the key
     * from SqliteCipherLogic. On corruption, or on an SQLException whose message says the file is
     * encrypted or is not a database, the encrypted common database is dropped and no new handle
     * is assigned, so the previous field value is returned (null on a first open). Other
     * SQLExceptions are rethrown. Any other exception is only logged and also leaves the field
     * unchanged.
     */
    @Override
    public SQLiteDatabase getDatabase() throws SQLException {
        if (database != null && database.isOpen()) {
            return this.database;
        }
        try {
            database = super.getWritableDatabase(SqliteCipherLogic.getCommonDBEncryptedKey());
        } catch (SQLiteDatabaseCorruptException ex) {
            LogUtil.e(TAG, "CipherDB::Open Common Fail. " + ex.getMessage());
            SqliteCipherLogic.getInstance().dropCommonEncryptedDB();
        } catch (SQLException ex) {
            String errMsg = ex.getMessage();
            LogUtil.e(TAG, "CipherDB::Open Common Fail. " + errMsg);
            if (errMsg != null && (errMsg.contains("file is encrypted or is not a database")
                    || errMsg.contains("file is not a database"))) {
                SqliteCipherLogic.getInstance().dropCommonEncryptedDB();
            } else {
                throw ex;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "checkIsKeyBValidity(MSG): ", e);
        }
        return this.database;
    }

    /**
     * 检查表字段是否存在
     */
    public final boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            probeTable(db, tableName);
            // LIMIT 0 returns no rows, but the cursor still carries the column header, and
            // getColumnIndex gives -1 for a name that is not there.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                result = true;
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure here, such as a missing table, is only logged and leaves the result
            // false. onUpgrade then goes on to attempt the ALTER.
            LogUtil.e(TAG, "", e);
        } finally {
            // Guarded by isClosed because the try block has already closed the cursor when no
            // exception was thrown.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Closes only the cached handle, and only when it is open; the field stays set.
     */
    @Override
    public void close() throws SQLException {
        if (this.database != null && this.database.isOpen()) {
            this.database.close();
        }
    }

    /**
     * Runs a one-row query on the table and discards the cursor. Any error, including a missing
     * table, is only logged, so callers carry on regardless.
     */
    public final void probeTable(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1 OFFSET 0", null);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Blanks employee_entity on every users row, because the update has no where clause. The
     * version-11 and version-19 upgrade steps both use it.
     */
    public final void clearEmployeeEntity(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("employee_entity", "");
        db.update("users", values, null, null);
    }

    /**
     * Called when need to create database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "CipherDB::onCreate()");
        try {
            // A failed CREATE is only logged, so onCreate still returns normally and the locking
            // change below still runs.
            db.execSQL(CREATE_USERS_TABLE);
        } catch (Exception e) {
            LogUtil.e(TAG, "onCreate-execSQL");
        }
        db.setLockingEnabled(false);
    }

    /**
     * Called when need to update database version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are separate ifs, not else-ifs, so they run cumulatively in ascending order.
        // Upgrading from version 12 runs the steps for 12 through 19, while upgrading from 19 runs
        // only the last step. Each step calls columnExists before its ALTER, so a column that is
        // already present is not added twice.
        LogUtil.d(TAG, "CipherDB::onUpgrade() " + oldVersion);

        /**
         * 升级version版本，都要判断是否是以前的老版本：
         * 比如此例子中从版本3到版本4或从任意低版本到版本4
         */
        if (oldVersion <= 3) {
            // Versions 3 and below are rebuilt rather than migrated. Account preferences are
            // cleared, the table is dropped along with its rows, and onCreate recreates it with
            // the full current schema.
            PreferenceUtil.clearAccountPreferences();
            db.execSQL(DROP_USERS_TABLE);
            onCreate(db);
        }

        if (oldVersion <= 4) {
            String tableName = "users";
            String columnName = "uuap_token";
            String columnType = "TEXT";
            if (!columnExists(db, tableName, columnName)) {
                db.execSQL(buildAddColumnSql(tableName, columnName, columnType));
            }
            // The update has no where clause, so every existing row gets an empty uuap_token.
            ContentValues init_uuap_cookie = new ContentValues();
            init_uuap_cookie.put(columnName, "");
            db.update("users", init_uuap_cookie, null, null);
        }

        if (oldVersion <= 5) {
            String tableName = "users";
            String columnName = "md5_device";
            String columnType = "TEXT";
            if (!columnExists(db, tableName, columnName)) {
                db.execSQL(buildAddColumnSql(tableName, columnName, columnType));
            }
            ContentValues defalutDevice = new ContentValues();
            // md5_device is seeded with the string "0" on every row, not with an empty string.
            defalutDevice.put(columnName, "0");
            db.update("users", defalutDevice, null, null);
        }

        if (oldVersion <= 8) {
            // Rewrites the stored CREATE statement of users in sqlite_master to the column list
            // ending at input_account, with writable_schema on only around the edit.
            // schema_version is set before and after the edit, and the changed version makes
            // SQLite reread the edited schema.
            db.execSQL("PRAGMA schema_version = 8;");
            db.execSQL("PRAGMA writable_schema=ON;");

            db.execSQL("UPDATE sqlite_master SET sql=" +
                    "'CREATE TABLE users (_id INTEGER PRIMARY KEY NOT NULL, account text, password text not null , remember integer not null, hide integer not null, nickname TEXT, name TEXT, personal_comment TEXT, gender INTEGER, status INTEGER,birthday DATETIME,head_md5 TEXT, phone TEXT, last_login_time LONG, is_login integer not null,server_time integer not null,is_baiduer integer not null,md5_seed TEXT, uuap_cookie TEXT, email TEXT,mode INTEGER,uuap_token TEXT,md5_device TEXT,input_account TEXT ) ' " +
                    "WHERE type='table' AND name='users'; ");
            db.execSQL("PRAGMA schema_version = 9;");
            db.execSQL("PRAGMA writable_schema=OFF;");

            String tableName = "users";
            String columnName = "input_account";
            String columnType = "TEXT";
            // When the rewritten definition already names input_account, columnExists finds it and
            // the ALTER is skipped. The empty-string seed below runs either way.
            if (!columnExists(db, tableName, columnName)) {
                db.execSQL(buildAddColumnSql(tableName, columnName, columnType));
            }
            ContentValues defalutDevice = new ContentValues();
            defalutDevice.put(columnName, "");
            db.update("users", defalutDevice, null, null);
        }

        if (oldVersion <= 9) {
            String tableName = "users";
            String columnName = "eapp_qtid";
            String columnType = "LONG";
            if (!columnExists(db, tableName, columnName)) {
                db.execSQL(buildAddColumnSql(tableName, columnName, columnType));
            }
            // In this step eapp_qtid is seeded to 1 on every row, eapp_corp_id, eapp_authed and
            // eapp_status to 0, and eapp_user_id to an empty string.
            ContentValues init_qtid = new ContentValues();
            init_qtid.put(columnName, 1);
            db.update("users", init_qtid, null, null);

            tableName = "users";
            columnName = "eapp_corp_id";
            columnType = "LONG";
            if (!columnExists(db, tableName, columnName)) {
                db.execSQL(buildAddColumnSql(tableName, columnName, columnType));
            }
            ContentValues init_corp_id = new ContentValues();
            init_corp_id.put(columnName, 0);
            db.update("users", init_corp_id, null, null);

            tableName = "users";
            columnName = "eapp_authed";
            columnType = "INTEGER";
            if (!columnExists(db, tableName, columnName)) {
                db.execSQL(buildAddColumnSql(tableName, columnName, columnType));
            }
            ContentValues init_authed_flag = new ContentValues();
            init_authed_flag.put(columnName, 0);
            db.update("users", init_authed_flag, null, null);

            tableName = "users";
            columnName = "eapp_status";
            columnType = "INTEGER";
            if (!columnExists(db, tableName, columnName)) {
                db.execSQL(buildAddColumnSql(tableName, columnName, columnType));
            }
            ContentValues init_status = new ContentValues();
            init_status.put(columnName, 0);
            db.update("users", init_status, null, null);

            tableName = "users";
            columnName = "eapp_user_id";
            columnType = "LONG";
            if (!columnExists(db, tableName, columnName)) {
                db.execSQL(buildAddColumnSql(tableName, columnName, columnType));
            }
            ContentValues init_eapp_user_id = new ContentValues();
            init_eapp_user_id.put(columnName, "");
            db.update("users", init_eapp_user_id, null, null);
        }

        if (oldVersion <= 10) {
            String tableName = "users";
            String columnName = "hi_bduss_cookie";
            String columnType = "TEXT";
            if (!columnExists(db, tableName, columnName)) {
                db.execSQL(buildAddColumnSql(tableName, columnName, columnType));
            }
            ContentValues init_hi_bduss_cookie = new ContentValues();
            init_hi_bduss_cookie.put(columnName, "");
            db.update("users", init_hi_bduss_cookie, null, null);
        }

        if (oldVersion <= 11) {
            String tableName = "users";
            String columnName = "employee_entity";
            String columnType = "TEXT";
            if (!columnExists(db, tableName, columnName)) {
                db.execSQL(buildAddColumnSql(tableName, columnName, columnType));
            }
            // employee_entity is blanked through clearEmployeeEntity, the same call the version-19
            // step repeats.
            clearEmployeeEntity(db);
        }

        if (oldVersion <= 12) {
            String tableName = "users";
            String columnName1 = "corp_email";
            String columnName2 = "corp_email_password";
            String columnType = "TEXT";
            if (!columnExists(db, tableName, columnName1)) {
                db.execSQL(buildAddColumnSql(tableName, columnName1, columnType));
            }
            ContentValues init_corp_email = new ContentValues();
            init_corp_email.put(columnName1, "");
            db.update("users", init_corp_email, null, null);
            if (!columnExists(db, tableName, columnName2)) {
                db.execSQL(buildAddColumnSql(tableName, columnName2, columnType));
            }
            ContentValues init_corp_email_password = new ContentValues();
            init_corp_email_password.put(columnName2, "");
            db.update("users", init_corp_email_password, null, null);
        }

        if (oldVersion <= 13) {
            String tableName = "users";
            String columnName = "countryOrRegion";
            String columnType = "TEXT";
            if (!columnExists(db, tableName, columnName)) {
                db.execSQL(buildAddColumnSql(tableName, columnName, columnType));
            }
            ContentValues countryOrRegion = new ContentValues();
            countryOrRegion.put(columnName, "");
            db.update("users", countryOrRegion, null, null);
        }

        if (oldVersion <= 14) {
            String tableName = "users";
            String columnName = "hiaccount_cookie";
            String columnType = "TEXT";
            if (!columnExists(db, tableName, columnName)) {
                db.execSQL(buildAddColumnSql(tableName, columnName, columnType));
            }
            ContentValues hiaccount_cookie = new ContentValues();
            hiaccount_cookie.put(columnName, "");
            db.update("users", hiaccount_cookie, null, null);

            tableName = "users";
            columnName = "user_type";
            columnType = "INTEGER";
            if (!columnExists(db, tableName, columnName)) {
                db.execSQL(buildAddColumnSql(tableName, columnName, columnType));
            }
            ContentValues user_type = new ContentValues();
            // user_type is seeded to 1 on every row, while the other columns in this step get
            // empty strings.
            user_type.put(columnName, 1);
            db.update("users", user_type, null, null);

            tableName = "users";
            columnName = "device_id";
            columnType = "TEXT";
            if (!columnExists(db, tableName, columnName)) {
                db.execSQL(buildAddColumnSql(tableName, columnName, columnType));
            }
            ContentValues device_id = new ContentValues();
            device_id.put(columnName, "");
            db.update("users", device_id, null, null);

            tableName = "users";
            columnName = "device_id_type";
            columnType = "TEXT";
            if (!columnExists(db, tableName, columnName)) {
                db.execSQL(buildAddColumnSql(tableName, columnName, columnType));
            }
            ContentValues device_id_type = new ContentValues();
            device_id_type.put(columnName, "");
            db.update("users", device_id_type, null, null);

            tableName = "users";
            columnName = "uid";
            columnType = "TEXT";
            if (!columnExists(db, tableName, columnName)) {
                db.execSQL(buildAddColumnSql(tableName, columnName, columnType));
            }
            ContentValues uid = new ContentValues();
            uid.put(columnName, "");
            db.update("users", uid, null, null);
        }

        if (oldVersion <= 15) {
            // This step adds no column; it only sets is_login to 2 on every existing row.
            String columnName = "is_login";
            ContentValues isLogin = new ContentValues();
            isLogin.put(columnName, 2);
            db.update("users", isLogin, null, null);
        }

        if (oldVersion <= 16) {
            // The columns added here and in the version-17 step get no seed update, so existing
            // rows keep NULL in them.
            String tableName = "users";
            String columnName = "acc_token";
            String columnType = "TEXT";
            if (!columnExists(db, tableName, columnName)) {
                db.execSQL(buildAddColumnSql(tableName, columnName, columnType));
            }
            String securityMsg = "security_msg";
            if (!columnExists(db, tableName, securityMsg)) {
                db.execSQL(buildAddColumnSql(tableName, securityMsg, columnType));
            }

            String hiuss = "hiuss";
            if (!columnExists(db, tableName, hiuss)) {
                db.execSQL(buildAddColumnSql(tableName, hiuss, columnType));
            }

        }

        if (oldVersion <= 17) {
            String tableName = "users";
            String agentId = "beep_agent_id";
            String columnType = "LONG";
            if (!columnExists(db, tableName, agentId)) {
                db.execSQL(buildAddColumnSql(tableName, agentId, columnType));
            }

            String beepTgt = "beep_tgt";
            columnType = "TEXT";
            if (!columnExists(db, tableName, beepTgt)) {
                db.execSQL(buildAddColumnSql(tableName, beepTgt, columnType));
            }

            String beepIsRefresh = "beep_isRefresh";
            columnType = "INTEGER";
            if (!columnExists(db, tableName, beepIsRefresh)) {
                db.execSQL(buildAddColumnSql(tableName, beepIsRefresh, columnType));
            }
        }

        if (oldVersion <= 18) {
            String tableName = "users";
            String column = "employee_medals";
            String columnType = "TEXT";
            if (!columnExists(db, tableName, column)) {
                db.execSQL(buildAddColumnSql(tableName, column, columnType));
            }
            ContentValues medal = new ContentValues();
            // employee_medals is seeded with an empty string on every row.
            medal.put(column, "");
            db.update("users", medal, null, null);
        }

        if (oldVersion <= 19) {
            // This is the only step for version 19: it blanks employee_entity on every row again,
            // and it is the sole change when upgrading from 19 to 20.
            clearEmployeeEntity(db);
        }
    }

    // 提供这个方法给单元测试使用。请不要在其他地方调用此方法
    @Override
    @VisibleForTesting
    public void createTables(SQLiteDatabase db) {
        // Only swaps in the given handle as the cached database, so a later getDatabase returns it
        // while it stays open. No tables are created here.
        database = db;
    }

    /**
     * For example, ("users", "uuap_token", "TEXT") gives "alter table users add [uuap_token]
     * TEXT". The brackets quote the column name, while the table name and type are inserted as
     * given.
     */
    public final String buildAddColumnSql(String tableName, String columnName, String columnType) {
        return "alter table " + tableName + " add [" + columnName + "] " + columnType;
    }
}
