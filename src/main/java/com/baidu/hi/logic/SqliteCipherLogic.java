/*
 * Derives, caches and checks the SQLCipher keys for the shared common database and the per-user
 * databases, and tears the user databases down when a check fails. The common key is the device
 * part from getEncryptedImeiKey; a user key is that part, then keyB, then the user id. keyB
 * arrives through doUserEncryptedProcess or is rebuilt from the stored keyC by convertKeyCToKeyB.
 * Keys live in static fields read lazily by getCommonDBEncryptedKey and getUserDBEncryptedKey, and
 * checkIsKeyBValidity2 calls dropUserEncryptedDB on corruption. When no keyC is stored,
 * checkIsUserDBKeyCIntegrity queries the server and starts a 60-second timer that
 * saveUserEncryptedKey stops.
 */
package com.baidu.hi.logic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.android.common.security.AESUtil;
import com.baidu.android.common.security.Base64;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.debug.LoginLogger;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.email.store.StoreManager;
import com.baidu.hi.exception.StopRequestException;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.ToastUtils;
import com.baidu.hi.utils.DeviceUuidUtils;
import com.baidu.hi.utils.report.SqlDamagedReport;
import com.baidu.hi.wallet.WalletManager;
import com.baidu.hi.widget.MessageNotifier;

import app.db.BaseDao;
import app.db.ConversationManager2;
import app.db.DatabaseUpgrader;
import app.db.MessageDBUtil;
import app.db.ConversationManager2;
import app.db.NoteSQLHelper;
import app.db.SettingDao;
import app.db.ToolsDbHelper;

import app.group.db.GroupAppCacheHelper;

import app.command.QueryPersonInfoCommand;

import account2.AccountManager2;
import account2.CommonSqlHelper;

import webapp.db.WebAppDatabase;

import app.store.ExpressionLogic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseCorruptException;
import net.sqlcipher.database.SQLiteFullException;

/**
 * 数据库加密逻辑
 */
public class SqliteCipherLogic {

    public static final String TAG = "CipherDB::SqliteCipherLogic";

    /**
     * Lazily created by getInstance with double-checked locking; volatile so another thread never
     * sees a half-built object.
     */
    public static volatile SqliteCipherLogic instance;
    
    /**
     * Cached user database key, built by doEncryptedKey. It is null until first built and is
     * nulled again by dropUserEncryptedDB, so the next getUserDBEncryptedKey call rebuilds it.
     */
    public static String userEncryptedKey;

    /**
     * Cached common database key; rebuilt whenever a common or web app database is dropped.
     */
    public static String commonEncryptedKey;
    
    /**
     * Set from outside through setKickedOut; doUserEncryptedProcess reads it to choose between
     * finishing login and reporting the kick-out, and resets it to false.
     */
    public static boolean kickedOut = false;
    
    /** common db加密状态，0未知1已加密 */
    public static int commonDbEncryptedFlag = 0;
    
    /** common db加密状态 */
    public static boolean isCommonDbEncrypted() {
        // Only a missing file leaves the flag at 0, so the file check repeats on every call until
        // common_new exists; after that the cached 1 is returned until dropCommonEncryptedDB
        // resets it.
        if (commonDbEncryptedFlag == 0) {
            commonDbEncryptedFlag = isDatabaseExists(HiApplication.getInstance().getApplicationContext(),
                    getNewDbName(COMMON_DB_NAME)) ? 1 : 0;
        }

        return commonDbEncryptedFlag == 1;
    }
    
    /**
     * Status codes for startDataBaseMigration; each failing step throws StopRequestException
     * carrying one of them, and the outer catch copies it into final_status for the final log
     * line.
     */
    public static final int STATUS_UNKNOWN_ERROR = 200;
    
    public static final int STATUS_SUCCESS = 100;
    
    public static final int STATUS_OPEN_ORIGINAL_ERROR = 101;
    
    public static final int STATUS_CREATE_NEW_FILE_ERROR = 102;
    
    public static final int STATUS_EXPORT_ERROR = 103;
    
    public static final int STATUS_OPEN_NEW_FILE_ERROR = 104;
    
    public static final int STATUS_CREATE_FINAL_FILE_ERROR = 105;
    
    public static final int STATUS_STOP_REQUEST = 106;
    
    /**
     * Base name for the shared database; with NEW_DB_SUFFIX its file is common_new. doEncryptedKey
     * also treats this exact string as a user id to select the common key.
     */
    public static final String COMMON_DB_NAME = "common";

    /**
     * Preference flag set to true by dropCommonEncryptedDB after it deletes the common database
     * file.
     */
    public static final String COMMON_DELETED_KEY = "common_deleted";
    
    /**
     * Suffixes are appended by the getXxxDbName helpers, e.g. user id 123 gives 123_new, 123_msg,
     * 123_note, 123_tools and 123_groupapp.
     */
    public static final String NEW_DB_SUFFIX = "_new";
    
    public static final String MSG_DB_SUFFIX = "_msg";
    
    public static final String NOTE_DB_SUFFIX = "_note";
    
    public static final String TOOLS_DB_SUFFIX = "_tools";
    
    public static final String GROUPAPP_DB_SUFFIX = "_groupapp";
    
    /**
     * Prefix and suffix for File.createTempFile in the cache directory during an export.
     */
    public static final String TEMP_DB_PREFIX = "hidb";
    
    public static final String TEMP_DB_SUFFIX = "tmp";
    
    /**
     * Per-user preference key for keyC, e.g. user 123 is stored under DBKC123.
     */
    public static final String KEY_C_PREF_PREFIX = "DBKC";
    
    /**
     * Preference key holding the device id in encrypted form, written and read by
     * getEncryptedImeiKey.
     */
    public static final String KEY_I_PREF = "DBKI";
    
    /**
     * Substrings searched in SQLException messages by checkIsKeyBValidity2; a match is taken as a
     * wrong key or an unreadable file. ERR_NO_SUCH_COLUMN is only checked for the message
     * database.
     */
    public static final String ERR_NOT_ENCRYPTED_DB = "file is encrypted or is not a database";

    public static final String ERR_NOT_DB = "file is not a database";

    public static final String ERR_NO_SUCH_COLUMN = "no such column";
    
    /**
     * Passed as both the first and second argument to AESUtil in encryptString and decryptString.
     */
    private static final String ENCRYPTED_KEY = "AES_KEY_16_BYTES";

    /**
     * Set only when the key query command was written (write count above 0), and cleared by the
     * timeout task.
     */
    public boolean keyWaitPending = false;
    
    /** 等待服务器返回key的超时时间/ms */
    private static final long KEY_WAIT_TIMEOUT = 60 * 1000;

    /**
     * Non-null only while a key wait is running; both fields are guarded by this instance's
     * monitor, and a non-null timer stops startTimeOutTrace from scheduling a second wait.
     */
    public Timer timeoutTimer = null;
    
    public TimerTask timeoutTask = null;

    /**
     * 保存用户加密用的Key
     * @param key
     */
    public void saveUserEncryptedKey(String key) {

        // keyC is stored per user, so the current user id must already be known when this runs.
        String userId = AccountManager2.getInstance().getUserIdString();
        
        LogUtil.w(TAG, "saveUserEncryptedKey username: " + userId);

        // Ending the timer here means a timeout never fires once keyC has been saved.
        PreferenceUtil.putKeyString(KEY_C_PREF_PREFIX + userId, key);
        
        // 取到C之后 停止等待计时器任务
        stopTimeOutTrace();
    }
    
    /**
     * The first call reads the device id from the system and stores it encrypted under KEY_I_PREF;
     * later calls decrypt that stored value. Both drop methods remove the preference, which forces
     * a fresh read from the system. Any exception is logged, and the method returns whatever value
     * imid held when it was thrown.
     */
    public static String getEncryptedImeiKey() {
        String imei = "";
        try {
            String encryptedImei = PreferenceUtil.getString(KEY_I_PREF, "");
            LogUtil.d(TAG, "Get encrypt IMEI");
            if (!TextUtils.isEmpty(encryptedImei)) {
                imei = decryptString(encryptedImei);
                LogUtil.d(TAG, "decrypt IMEI");
            } else {
                imei = DeviceUuidUtils.getDeviceId(HiApplication.context);
                LogUtil.d(TAG, "Get IMEI from sys");
                String ei = encryptString(imei);
                LogUtil.d(TAG, "encrypt IMEI");
                if (!TextUtils.isEmpty(ei)) {
                    PreferenceUtil.putString(KEY_I_PREF, ei);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Get IMEI failed.");
        }

        return imei;
    }

    /**
     * Reverses encryptString: Base64-decodes the content and AES-decrypts it. A null or empty
     * input returns null; a failure is logged and an empty string is returned.
     */
    public static String decryptString(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        String data = "";
        try {
            // The decrypted bytes become a String in the platform default charset.
            data = new String(AESUtil.decrypt(ENCRYPTED_KEY, ENCRYPTED_KEY, Base64.decode(content.getBytes())));
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return data;
    }

    /**
     * AES-encrypts the content's bytes and Base64-encodes the result. A null or empty input
     * returns null; a failure is logged and an empty string is returned, which the caller then
     * does not store.
     */
    public static String encryptString(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        String encrypted = "";
        try {
            encrypted = Base64.encode(AESUtil.encrypt(ENCRYPTED_KEY, ENCRYPTED_KEY, content.getBytes()), "utf-8");
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }

        return encrypted;
    }
    
    /**
     * 
     * @param userId
     * @param key
     * @return KEY = IMEI + KEY_B + imid
     */
    public static String doEncryptedKey(String userId, String key) {
        // For the common database the passed key is ignored and only the device part is used.
        if (COMMON_DB_NAME.equals(userId)) {
            key = getEncryptedImeiKey();
            LogUtil.d(TAG, "doEncryptedKey ---> " + "common");
        } else {
            // With no keyB given, it is rebuilt from the stored keyC. If keyC is missing, the keyB
            // part is empty and the result is just device part + userId. If keyC cannot be turned
            // into keyB yet (the core service is not ready), no key is built and null is returned.
            if (TextUtils.isEmpty(key)) {
                key = PreferenceUtil.getKeyString(KEY_C_PREF_PREFIX + userId, null);
                if (!TextUtils.isEmpty(key)) {
                    key = convertKeyCToKeyB(key);
                    if (TextUtils.isEmpty(key)) {
                        LogUtil.e(TAG, "运行过程中丢失了keyB");
                        return null;
                    }
                } else {
                    key = "";
                    LogUtil.e(TAG, "运行过程中丢失了keyC");
                }
            }

            // Concatenation order is device part, keyB, user id; e.g. device part D, keyB B and
            // user 123 give DB123.
            key = getEncryptedImeiKey() + key + userId;
            LogUtil.d(TAG, "doEncryptedKey ---> " + "user");
        }
        return key;
    }
    
    /**
     * 根据keyB生成用户DB key并校验
     * @param keyB
     */
    public void doUserEncryptedProcess(String keyB) {
        // Does nothing when keyB is empty. Otherwise the static key is replaced before it is
        // validated, so checkIsKeyBValidity2 exercises the databases with the new key.
        String userId = AccountManager2.getInstance().getUserIdString();
        
        LogUtil.w(TAG, "doUserEncryptedProcess imid: " + userId);

        if (TextUtils.isEmpty(keyB)) {
            LogUtil.e(TAG, "doUserEncryptedProcess keyB is null!");
            return;
        }

        
        // If validation fails, checkIsKeyBValidity2 may already have dropped all user databases,
        // and the method stops here without touching login.
        userEncryptedKey = doEncryptedKey(userId, keyB);
        if (!checkIsKeyBValidity2(HiApplication.context, userId)) {
            return;
        }
        
        // 已通过KeyB验证，重置数据库缓存
        BaseDao.clearAllCache();
        // Caches are cleared and every helper is closed, so no helper opened before the key was
        // validated stays in use.
        DatabaseUpgrader.closeAllDBHelper();
        ConversationManager2.closeAllDBHelpers();
        ToolsDbHelper.closeAllHelpers();
        NoteSQLHelper.closeAll();
        GroupAppCacheHelper.closeAllHelpers();

        // A normal login goes on to onDbReady. After a kick-out the flag is cleared and UI event
        // 4129 is sent instead.
        if (!isKickedOut()) {
            LoginLogic.getInstance().onDbReady(LoginLogic.getInstance().getLoginId());
        } else {
            LogUtil.d(TAG, "User has been kickout and not need do login success process. ");
            setKickedOut(false);
            UIEvent.getInstance().send(4129);
        }
    }

    /**
     * Starts the 60-second wait for the server key, unless one is already running. Both this
     * method and stopTimeOutTrace lock the instance, so they never interleave.
     */
    public final void startTimeOutTrace() {
        synchronized (this) {
            if (null == timeoutTimer) {
                timeoutTimer = new Timer();
                
                // On timeout the task logs, sends UI event 1 and clears keyWaitPending. It stops
                // the timer only if it is still the current task, so a newer wait started after a
                // stop is left running.
                timeoutTask = new TimerTask() {
                    @Override
                    public void run() {
                        LogUtil.e(TAG, "Get key from server has been time out! ");
                        UIEvent.getInstance().send(1);
                        if (keyWaitPending) {
                            keyWaitPending  = false;
                        }
                        synchronized (SqliteCipherLogic.this) {
                            if (timeoutTask == this) {
                                stopTimeOutTrace();
                            }
                        }
                    }
                };

                timeoutTimer.schedule(timeoutTask, KEY_WAIT_TIMEOUT);
                LogUtil.d(TAG, "startTimeOutTrace...");
            }
        }
    }
    
    /**
     * Cancels the timer and nulls both fields, which lets the next startTimeOutTrace schedule a
     * new wait. When no timer exists, it does nothing.
     */
    public final void stopTimeOutTrace() {
        synchronized (this) {
            if (null != timeoutTimer) {
                LogUtil.d(TAG, "stopTimeOutTrace...");
                timeoutTimer.cancel();
                timeoutTimer = null;
                timeoutTask = null;
            }
        }
    }

    public static SqliteCipherLogic getInstance() {
        if (instance == null) {
            synchronized (SqliteCipherLogic.class) {
                if (instance == null) {
                    instance = new SqliteCipherLogic();
                }
            }
        }
        return instance;
    }
    
    public static synchronized String getGroupAppDbName(String dbName) {
        return new StringBuilder().append(dbName).append(GROUPAPP_DB_SUFFIX).toString();
    }

    /**
     * Each helper only appends its suffix, with no check of the input; getNewDbName("common")
     * gives common_new.
     */
    public static synchronized String getNewDbName(String dbName) {
        return new StringBuilder().append(dbName).append(NEW_DB_SUFFIX).toString();
    }
    
    public static synchronized String getMsgDbName(String dbName) {
        return new StringBuilder().append(dbName).append(MSG_DB_SUFFIX).toString();
    }

    public static synchronized String getNoteDbName(String dbName) {
        return new StringBuilder().append(dbName).append(NOTE_DB_SUFFIX).toString();
    }
    
    public static synchronized String getToolsDbName(String dbName) {
        return new StringBuilder().append(dbName).append(TOOLS_DB_SUFFIX).toString();
    }
    
    /**
     * 删除shared_prefs目录下的所有文件
     */
    public void clearSharedPrefs() {
        // Deletes every file in the app's shared_prefs directory, next to the files directory. A
        // failed deletion is only logged, and a missing directory returns early because listFiles
        // returns null.
        try {
            String filePath = HiApplication.context.getFilesDir().getParent() + "/shared_prefs/";
            File file = new File(filePath);
            File[] tempList = file.listFiles();

            if (tempList == null) {
                return;
            }

            for (File tempFile : tempList) {
                if (!tempFile.delete()) {
                    LogUtil.w(TAG, "delete fail:" + tempFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * 将数据库导出为未加密副本，并复制到 sqlite 目录
     * @param context
     * @param prefDBName
     * @param oldKey
     * @param isOldEncrypted
     */
    public void startDataBaseMigration(Context context, String prefDBName, String oldKey, boolean isOldEncrypted) {
        // Stays at STATUS_UNKNOWN_ERROR unless a StopRequestException or another exception changes
        // it. The value is only logged in the finally block and is never returned.
        int final_status = STATUS_UNKNOWN_ERROR;

        LogUtil.d(TAG, "startDataBaseMigration starting... databaseName: " + prefDBName);
        try {
            // Sanity checks
            if (TextUtils.isEmpty(prefDBName)) {
                return;
            }

            // Returns quietly when the name is empty or the file is missing, and then logs the
            // unknown status.
            final File originalFile = context.getDatabasePath(prefDBName);
            if (null == originalFile || !originalFile.exists()) {
                return;
            }
            LogUtil.d(TAG, "startDataBaseMigration originalFile path: " + originalFile.getAbsolutePath());
            // Get handler to original database
            SQLiteDatabase original_db = null;

            try {
 
                // Opens the source with oldKey when isOldEncrypted is true, and with an empty key
                // otherwise; the attached copy below uses the other one.
                original_db = SQLiteDatabase.openDatabase(originalFile.getAbsolutePath(),
                        isOldEncrypted ? oldKey : "", null, SQLiteDatabase.OPEN_READWRITE);
            } catch (Exception e) {
                LogUtil.e(TAG, "startDataBaseMigration open originalFile has exception. " + e.getMessage());
                throw new StopRequestException(STATUS_OPEN_ORIGINAL_ERROR, e);
            }

            // Get version of original database
            final int old_version = original_db.getVersion();
            LogUtil.d(TAG, "startDataBaseMigration originalFile version: " + old_version);

            // Create temporary database file
            File newFile = null;

            try {
                // The temporary file goes into the cache directory and is renamed into place only
                // after it has been filled.
                newFile = File.createTempFile(TEMP_DB_PREFIX, TEMP_DB_SUFFIX, context.getCacheDir());
            } catch (IOException e) {
                LogUtil.e(TAG, "startDataBaseMigration create newFile has exception. " + e.getMessage());
                throw new StopRequestException(STATUS_CREATE_NEW_FILE_ERROR, e);
            }

            LogUtil.d(TAG, "startDataBaseMigration newFile path: " + newFile.getAbsolutePath());

            // Attach empty temporary database to original
            try {
                // sqlcipher_export copies the main database's schema and rows into the database
                // attached as encrypted, under the key given in the ATTACH statement.
                original_db.rawExecSQL(String.format(
                        "ATTACH DATABASE '%s' AS encrypted KEY '%s';",
                        newFile.getAbsolutePath(),
                        isOldEncrypted ? "" : oldKey));

                // Export database contents to temporary database
                original_db.rawExecSQL("SELECT sqlcipher_export('encrypted')");

                // The copy is detached and the source closed before the temporary file is reopened
                // on its own.
                original_db.rawExecSQL("DETACH DATABASE encrypted;");

                original_db.close();
            } catch (Exception e) {
                LogUtil.e(TAG, "startDataBaseMigration OMG ...DataMigration has exception. " + e.getMessage());
                if (original_db.isOpen()) {
                    original_db.close();
                }
                throw new StopRequestException(STATUS_EXPORT_ERROR, e);
            }

            // Get handler to temporary database file and set its version
            SQLiteDatabase temp_db = null;
            try {
                // sqlcipher_export does not carry the user_version, so the source's version is
                // written into the copy. This way a later open does not see the copy as a fresh
                // database.
                temp_db = SQLiteDatabase.openDatabase(newFile.getAbsolutePath(),
                        isOldEncrypted ? "" : oldKey, null, SQLiteDatabase.OPEN_READWRITE);
                temp_db.setVersion(old_version);
                LogUtil.d(TAG, "startDataBaseMigration newFile currentVersion: " + temp_db.getVersion());
                // Close database
                temp_db.close();
            } catch (Exception e) {
                LogUtil.e(TAG, "startDataBaseMigration open newFile has exception. " + e.getMessage());
                throw new StopRequestException(STATUS_OPEN_NEW_FILE_ERROR, e);
            }

            // Rename the temporary database and copy it to the sqlite directory
            try {
                // The copy is renamed next to the source with an _uncipher suffix, and only then
                // copied into APP_ROOT_PATH/sqlite under the same suffixed name.
                final File finalFile = new File(originalFile.getAbsolutePath()
                        + "_uncipher");
                LogUtil.d(TAG, "startDataBaseMigration finalFile: " + finalFile.getAbsolutePath());
                // If renameTo fails, the error is only logged: no StopRequestException is thrown,
                // and the success line below still runs.
                if (newFile.renameTo(finalFile)) {
                    final File sqlitePath = new File(Constant.APP_ROOT_PATH + "/sqlite/");
                    if (!sqlitePath.exists()) {
                        sqlitePath.mkdirs();
                    }
                    final File dbFile = new File(Constant.APP_ROOT_PATH + "/sqlite/", prefDBName + "_uncipher");
                    copyFile(finalFile, dbFile);

                    ToastUtils.showToast(context, "数据库文件保存成功");
                } else {
                    LogUtil.e(TAG, "rename file fail:" + finalFile);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "startDataBaseMigration create finalFile has exception. " + e.getMessage());
                throw new StopRequestException(STATUS_CREATE_FINAL_FILE_ERROR, e);
            }
            LogUtil.d(TAG, "startDataBaseMigration DataMigration success. ");
        } catch (StopRequestException e) {
            // Takes the status code of the step that failed, e.g. STATUS_EXPORT_ERROR when the
            // export threw.
            final_status = e.getFinalStatus();

            LogUtil.e(TAG, "startDataBaseMigration --- > " + "Aborting request for database migration "
                    + prefDBName + ": " + e.getMessage());
        } catch (Exception e) {
            LogUtil.e(TAG, "startDataBaseMigration uncaught --- > " + e.getMessage());
            final_status = STATUS_SUCCESS;
        } finally {
            LogUtil.d(TAG, "startDataBaseMigration finally --- > " + final_status);
        }
    }

    /**
     * 复制文件内容
     * @param fromFile
     * @param toFile
     */
    public final void copyFile(File fromFile, File toFile) {
        // Both streams are closed by try-with-resources. An exception is only logged, so the
        // target may be left partly written.
        try (InputStream fosfrom = new FileInputStream(fromFile);
             OutputStream fosto = new FileOutputStream(toFile)) {
            byte bt[] = new byte[1024];
            int c;
            // Copies in 1 KB chunks until read returns -1 at end of file; a 2500-byte file takes
            // three writes of 1024, 1024 and 452 bytes.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            } //将内容写到新文件当中

        } catch (Exception ex) {
            LogUtil.e(TAG, "", ex);
        }
    }

    /**
     * 检查用户DB key是否有效
     */
    public boolean isUserDBKeyValid(String userName) {
        // Without a stored keyC the key cannot be rebuilt, so the result is false and no database
        // is touched.
        String keyC = PreferenceUtil.getKeyString(KEY_C_PREF_PREFIX + userName, null);
        if (!TextUtils.isEmpty(keyC)) {
            return checkIsKeyBValidity2(HiApplication.context, userName);
            
        }
        
        return false;
    }
    
    /**
     * The user DB is checked before the message DB. Corrupt or "not a database" errors drop all
     * user DBs and return false. A full disk and other errors are only reported, and the result
     * stays true. When neither file exists, or no user key can be built yet, it returns true
     * without opening anything.
     */
    public final synchronized boolean checkIsKeyBValidity2(Context context, String userName) {
        LogUtil.i(TAG, "checkIsKeyBValidity: " + userName);

        // On one device model getUserDBEncryptedKey returns an empty, non-null key, so the checks
        // below still run there.
        if (null == getUserDBEncryptedKey()) {
            return true;
        }

        // SettingDao.ensureDatabase is run against the user database, and any exception it throws
        // is sorted by type: corruption and the two not-a-database messages drop all user data and
        // return false, while a full disk and other failures are only reported, with codes 3 and
        // 5.
        if (isDatabaseExists(context, getNewDbName(userName))) {
            try {
                SettingDao.getInstance().ensureDatabase();
            } catch (SQLiteDatabaseCorruptException e) {
                LogUtil.e(TAG, "checkIsKeyBValidity(USER): ", e);
                SqlDamagedReport.create(getNewDbName(userName), 1, null, e).report();
                dropUserEncryptedDB();
                return false;
            } catch (SQLiteFullException e) {
                LogUtil.e(TAG, "checkIsKeyBValidity(USER): ", e);
                SqlDamagedReport.create(getNewDbName(userName), 3, null, e).report();
            } catch (SQLException e) {
                LogUtil.e(TAG, "checkIsKeyBValidity(USER): ", e);
                String msg = e.getMessage();

                if (msg != null &&
                        (msg.contains(ERR_NOT_ENCRYPTED_DB) ||
                        msg.contains(ERR_NOT_DB))) {
                    SqlDamagedReport.create(getNewDbName(userName), 1, null, e).report();
                    dropUserEncryptedDB();
                    return false;
                }
            }catch (Exception e) {
                SqlDamagedReport.create(getNewDbName(userName), 5, null, e).report();
                LogUtil.e(TAG, "checkIsKeyBValidity(MSG): ", e);
            }
        }

        // MessageDBUtil.clearCache is run against the message database with the same sorting as
        // above. Here a missing-column message also counts as fatal.
        if (isDatabaseExists(context, getMsgDbName(userName))) {
            try {
                MessageDBUtil.getInstance().clearCache();
            } catch (SQLiteDatabaseCorruptException e) {
                LogUtil.e(TAG, "checkIsKeyBValidity(MSG): ", e);
                SqlDamagedReport.create(getMsgDbName(userName), 1, null, e).report();
                dropUserEncryptedDB();
                return false;
            } catch (SQLiteFullException e) {
                LogUtil.e(TAG, "checkIsKeyBValidity(USER): ", e);
                SqlDamagedReport.create(getMsgDbName(userName), 3, null, e).report();
            } catch (SQLException e) {
                LogUtil.e(TAG, "checkIsKeyBValidity(MSG): ", e);
                String msg = e.getMessage();

                if (msg != null &&
                        (msg.contains(ERR_NOT_ENCRYPTED_DB) ||
                        msg.contains(ERR_NOT_DB) ||
                        msg.contains(ERR_NO_SUCH_COLUMN))) {
                    SqlDamagedReport.create(getMsgDbName(userName), 1, null, e).report();
                    dropUserEncryptedDB();
                    return false;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "checkIsKeyBValidity(MSG): ", e);
                SqlDamagedReport.create(getMsgDbName(userName), 5, null, e).report();
            }
        }

        LogUtil.i(TAG, "checkIsKeyBValidity finish.");

        return true;
    }
    
    /**
     * C,B,I 的整合性检测
     */
    public boolean checkIsUserDBKeyCIntegrity(String userName) {
        LogUtil.d(TAG, "checkIsUserDBKeyCIntegrity DBName --- > " + userName);
        
        // With keyC stored, the key is rebuilt and validated at once. Without it, a server query
        // is sent and false is returned while the answer is pending.
        String keyC = PreferenceUtil.getKeyString(KEY_C_PREF_PREFIX + userName, null);
        if (!TextUtils.isEmpty(keyC)) {
            // 拼出key，校验
            userEncryptedKey = doEncryptedKey(userName, null);
            return checkIsKeyBValidity2(HiApplication.context, userName);
        } else {
            // 查询keyb
            LoginLogger.log(LoginLogger.LogTypeEnum.initUserEnv, "[START]int user env");
            // Only a positive write count marks the wait as pending, but the timeout timer starts
            // in either case.
            int writeCount = NetManager.getInstance().sendCommandDefault(new QueryPersonInfoCommand(true));
            
            if (writeCount > 0) {
                keyWaitPending = true;
            }
            
            startTimeOutTrace();
        }
        
        return false;
    }
    
    /**
     * 验证收到的用户信息密钥 有效性
     * @param context
     * @param userName
     * @return
     */
    public boolean checkUserDBKeyValidity(Context context, String userName) {
        // An empty id or the id 0 is rejected before any file is touched.
        if (TextUtils.isEmpty(userName) || "0".equals(userName)) {
            LogUtil.e(TAG, "check user DB validate but user imid error! ");
            return false;
        }

        LogUtil.i(TAG, "checkUserDBKeyValidity: " + userName);

        // 如果存在旧版本，则删除
        if (isDatabaseExists(context, userName)) {
            // A database named by the bare user id is deleted whenever one is found, before any
            // key check.
            boolean deleteFileSuccess = deleteDatabase(context, userName);
            LogUtil.w(TAG, "find old DB is deleted. " + deleteFileSuccess);
        }

        // An encrypted user database with no stored keyC can never be opened again, so all user
        // data is dropped.
        if (isDatabaseExists(context, getNewDbName(userName))) {
            String strKeyC = PreferenceUtil.getKeyString(KEY_C_PREF_PREFIX + userName, null);

            if (TextUtils.isEmpty(strKeyC)) {
                LogUtil.e(TAG, "DB keyC is missing!");
                dropUserEncryptedDB();
                return false;
            }
        }

        return checkIsKeyBValidity2(context, userName);
    }
    
    /**
     * Looks only at the file under the app's database path; an empty name counts as not existing.
     */
    public static boolean isDatabaseExists(Context context, String databaseName) {
        boolean isExists = false;
        if (!TextUtils.isEmpty(databaseName)) {
            final File dbFile = context.getDatabasePath(databaseName);
            if (null != dbFile && dbFile.exists()) {
                isExists = true;
            }
        }
        
        return isExists;
    }
    
    /**
     * Returns true only when the file existed and File.delete succeeded; an empty name or a
     * missing file gives false.
     */
    public static boolean deleteDatabase(Context context, String databaseName) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(databaseName)) {
            final File dbFile = context.getDatabasePath(databaseName);
            if (null != dbFile && dbFile.exists()) {
                isSuccess = dbFile.delete();
            }
        }
        
        return isSuccess;
    }
    
    /**
     * True only when neither the file named by the bare id nor its _new form exists, e.g. neither
     * 123 nor 123_new.
     */
    public static boolean checkIsFirstUpgrade(Context context, String imid) {
        boolean isOriginalDBExists = isDatabaseExists(context, imid);
        boolean isNewDBExists = isDatabaseExists(context, imid + SqliteCipherLogic.NEW_DB_SUFFIX);
        LogUtil.d(TAG, "checkIsFirstUpgrade " + imid + " isOriginalDBExists: " + isOriginalDBExists
                + " isNewDBExists: " + isNewDBExists);
        
        return !isOriginalDBExists && !isNewDBExists;
    }
    
    /**
     * 获取通用DB Key
     * @return
     */
    public static synchronized String getCommonDBEncryptedKey() {
        // One device model, matched case-insensitively against Build.MODEL, always gets an empty
        // key, and nothing is cached for it.
        if (Build.MODEL.equalsIgnoreCase("Lenovo A820t")) {
            return "";
        }
        // Built once and cached; dropCommonEncryptedDB and dropWebAppEncryptedDB replace it.
        if (null == commonEncryptedKey) {
            commonEncryptedKey = doEncryptedKey(COMMON_DB_NAME, null);
        }
        LogUtil.d(TAG, "getCommonDBEncryptedKey");
        return commonEncryptedKey;
    }
    
    /**
     * 获取用户DB Key (I + KeyB + imid)
     * @return
     */
    public static synchronized String getUserDBEncryptedKey() {
        if (Build.MODEL.equalsIgnoreCase("Lenovo A820t")) {
            return "";
        }
        // Built for the current user id on first use; doUserEncryptedProcess and
        // checkIsUserDBKeyCIntegrity overwrite it directly.
        if (null == userEncryptedKey) {
            userEncryptedKey = doEncryptedKey(AccountManager2.getInstance().getUserIdString(), null);
        }
        LogUtil.d(TAG, "getUserDBEncryptedKey");
        return userEncryptedKey;
    }
    
    /**
     * 删除通用加密DB并重置通用key
     */
    public void dropCommonEncryptedDB() {
        LogUtil.e(TAG, "dropCommonEncryptedDB");
        // Resetting the flag makes isCommonDbEncrypted check the file again.
        commonDbEncryptedFlag = 0;
        // Removing the stored device id before rebuilding the key makes doEncryptedKey read the id
        // from the system again and store it again.
        PreferenceUtil.remove(KEY_I_PREF);
        
        commonEncryptedKey = doEncryptedKey(COMMON_DB_NAME, null);
        // 删除数据库
        boolean isSuccess = deleteDatabase(HiApplication.context, getNewDbName(COMMON_DB_NAME));
        
        // The deletion flag is written even when deleteDatabase returned false.
        PreferenceUtil.putBoolean(COMMON_DELETED_KEY, true);
        CommonSqlHelper.clearAllCaches();
        LogUtil.d(TAG, "dropCommonEncryptedDB delete fail file suc --- > " + isSuccess);
    }
    
    public void dropWebAppEncryptedDB(String dbName) {
        LogUtil.e(TAG, "dropWebAppEncryptedDB");

        // Only the common key is rebuilt; the named web app file is deleted and the web app
        // database caches are cleared.
        commonEncryptedKey = doEncryptedKey(COMMON_DB_NAME, null);
        // 删除数据库
        boolean isSuccess = deleteDatabase(HiApplication.context, dbName);

        WebAppDatabase.clearAllDbCache();
        LogUtil.d(TAG, "dropWebEncryptedDB delete fail file suc --- > " + isSuccess);
    }

    /**
     * 删除用户加密DB并重置用户状态
     */
    public void dropUserEncryptedDB() {
        LogUtil.e(TAG, "dropUserEncryptedDB");
        // Logs the user out and resets the in-memory state before any file is deleted, then closes
        // all helpers, so no helper still holds a file that is about to be removed.
        PreferenceUtil.remove(KEY_I_PREF);
        
        long validImid = AccountManager2.getInstance().getUserIdValue();
        
        if (userEncryptedKey == null) {
            userEncryptedKey = doEncryptedKey(AccountManager2.getInstance().getUserIdString(), null);
        }
        NetManager.getInstance().logout();
        AccountManager2.getInstance().clearNowUser();
        
        ExpressionLogic.getInstance().cancelAllDownloads();
        WalletManager.getInstance().logoutWallet();
        LoginLogic.getInstance().releaseResources();
        MessageNotifier.getInstance().cancelAllNotifications();

        HiApplication.setAppStatus(HiApplication.AppStatus.OFFLINE);
        ContactLogic.getInstance().clearTeamCounts();
        PreferenceUtil.clearLoginState();

        LoginLogic.getInstance().currentUser = null;
        PreferenceUtil.clearUserState();
        
        ConversationStatusUpdateLogic.getInstance().setUserLoggedOut(true);
        ConversationStatusUpdateLogic.getInstance().stopUpdateConversationStatus("doLogout");
        
        // Nulled after logout, so the next getUserDBEncryptedKey call builds a key for whichever
        // user is then current.
        userEncryptedKey = null;

        DatabaseUpgrader.closeAllDBHelper();
        ConversationManager2.closeAllDBHelpers();
        ToolsDbHelper.closeAllHelpers();
        NoteSQLHelper.closeAll();
        GroupAppCacheHelper.closeAllHelpers();

        // 删除用户数据库
        LogUtil.e(TAG, "dropUserEncryptedDB imid: " + validImid);
        // With a known positive user id, only that user's database files and records are deleted;
        // otherwise every shared_prefs file is deleted instead. GroupAppCache.db and the store
        // databases are removed in the first case only.
        if (validImid > 0) {
            DatabaseUpgrader.deleteDatabase(HiApplication.context, String.valueOf(validImid));
            DatabaseUpgrader.deleteDatabase(HiApplication.context, getNewDbName(String.valueOf(validImid)));
            ConversationManager2.deleteUserDatabase(HiApplication.context, getMsgDbName(String.valueOf(validImid)));
            ToolsDbHelper.deleteDatabase(HiApplication.context,getToolsDbName(String.valueOf(validImid)));
            StoreManager.getInstance().deleteDatabases(HiApplication.context);
            NoteSQLHelper.deleteDatabaseFiles(HiApplication.context,
                    getNoteDbName(String.valueOf(validImid)));
            GroupAppCacheHelper.deleteDatabaseFiles(HiApplication.context,
                    getGroupAppDbName(String.valueOf(validImid)));
            GroupAppCacheHelper.deleteDatabaseFiles(HiApplication.context,
                    "GroupAppCache.db");

            // 清除记录的信息
            PreferenceUtil.clearUserRecords(validImid);
        } else {
            clearSharedPrefs();
        }

        // UI event 4130 is sent last, after all files are gone.
        UIEvent.getInstance().send(4130);
    }

    private void onDbItemClick(final String[] items,final Context context,
                              final AdapterView parent, final View view, final int position, long id) {
        final String item = items[position];
        LogUtil.w(TAG, "onItemClick: " + item);
        if (TextUtils.isEmpty(item)) {
            return;
        }

        // Index 8 is the employee database in showDebugDbDialog's list. Its async clear is started
        // before the export, whatever the file state.
        final int itemEmployee = 8;
        if (position == itemEmployee) {
            EmployeeLogic.getInstance().clearDatabaseAsync();
        }

        File file = context.getDatabasePath(item);
        if (file == null || !file.exists()) {
            LogUtil.w(TAG, "dbfile is null");
            return;
        }
        String key;
        // Indexes 0, 3 and 4 are common_new, EMessage.db and EBody.db, which are opened with the
        // common key; all others use the user key.
        if (position == 0 || position == 3 || position ==4 ) {
            key = getCommonDBEncryptedKey();
        } else {
            key = getUserDBEncryptedKey();
        }
        // Because true is passed, the source is opened with the key and the exported copy is
        // attached with an empty key.
        startDataBaseMigration(context, item, key, true);
    }

    public void showDebugDbDialog(final Context context) {
        final long imid = AccountManager2.getInstance().getUserIdValue();
        // The order of this array fixes the positions that onDbItemClick tests (0, 3, 4 and 8), so
        // reordering it changes which key is used.
        final String[] items = {
                getNewDbName(COMMON_DB_NAME),
                getNewDbName(String.valueOf(imid)),
                getMsgDbName(String.valueOf(imid)),
                "EMessage.db",
                "EBody.db",
                getGroupAppDbName(String.valueOf(imid)),
                getToolsDbName(String.valueOf(imid)),
                getNoteDbName(String.valueOf(imid)),
                imid + "_EmployeeDBUtil"
        };
        DialogLogic.getInstance().showNoFlagListDialog(context, context.getString(R.string.cipher_debug_title), items,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent, View view, int position, long id) {
                        onDbItemClick(items, context, parent, view, position, id);
                    }
                });

    }

    /**
     * The plain static field is read and written with no lock.
     */
    public static boolean isKickedOut() {
        return kickedOut;
    }

    public static boolean hasUserEncryptedKey() {
        return !TextUtils.isEmpty(userEncryptedKey);
    }

    public static void setKickedOut(boolean status) {
        kickedOut = status;
    }

    /**
     * 将keyC转换为keyB
     * @param keyC
     * @return
     */
    public static String convertKeyCToKeyB(String keyC) {
        // Strings that UTF-8 cannot encode, such as unpaired surrogates, are rejected with null
        // before any native call.
        Charset utf8 = StandardCharsets.UTF_8;
        if (!utf8.newEncoder().canEncode(keyC)) {
            LogUtil.e(TAG, "changeKeyCToKeyB: cannot encode string");
            return null;
        }

        // The byte array is sized from the buffer limit, so it holds exactly the encoded bytes;
        // e.g. the keyC abc gives 3 bytes.
        ByteBuffer bbuf = utf8.encode(CharBuffer.wrap(keyC));
        int len = bbuf.limit();
        byte[] inputData = new byte[len];
        bbuf.get(inputData, 0, len);

        int ret = 0;
        // The result must fit in 1000 bytes. ret is the number of bytes written and is trusted as
        // the copy length.
        int maxLen = 1000;
        byte[] encryptData = new byte[maxLen];
        LogUtil.d(TAG, "changeKeyCToKeyB: inputData length: " + len);
        ret = NetManager.getInstance().encryptData(inputData, encryptData, 0, encryptData.length);
        // -1 while the core service is not bound yet (a cold start): no keyB.
        if (ret < 0) {
            LogUtil.e(TAG, "changeKeyCToKeyB: encrypt failed: " + ret);
            return null;
        }
        // Only the first ret bytes are kept, e.g. 32 of the 1000, and become the String in the
        // platform default charset.
        byte[] returnData = new byte[ret];
        System.arraycopy(encryptData, 0, returnData, 0, ret);

        LogUtil.d(TAG, "changeKeyCToKeyB: encryptData length: " + ret);

        return new String(returnData);
    }
}
