/*
 * Maps rows of the SQLite "users" table to User objects and back, and offers small updates that
 * change a few columns of one row, matched on _id. Columns are addressed by their position in
 * COLUMNS, so fromCursor, toContentValues and every update helper depend on that array's order.
 * Instances are registered in CommonSqlHelper.utilsCache under TAG and returned from there by
 * getInstance. The database helper is a static field that every constructor overwrites, so all
 * instances use whichever helper was assigned last. Lookups return at most one row, ordered by
 * last_login_time or matched by id, uid, account or login flag; removeFirstUser trims older rows.
 */
package account2;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.entity.json.MedalsDataEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.LogUtil;

import app.db.BaseDao;
import app.db.SecureDbHelper;
import app.values.CorpEntityBuilder;
import crypto3.PasswordCipher;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * users表
 *
 */

public class UsersDBUtil extends BaseDao<User> {

    /**
     * Used by the query and update helpers, but removeFirstUser spells the table name out in its
     * raw SQL, so a rename must change both places.
     */
    public static final String TABLE_NAME = "users";
    // 表列
    public static final String[] COLUMNS = new String[]{"_id", "account",
            "password", "remember", "hide", "nickname", "name",
            "personal_comment", "gender", "status", "birthday", "head_md5",
            "email", "phone", "last_login_time", "is_login", "server_time",
         "is_baiduer", // 这个字段已经废弃
            "md5_seed", "uuap_cookie", "mode", "uuap_token", "md5_device","input_account",
            "eapp_qtid", "eapp_corp_id", "eapp_authed", "eapp_status", "eapp_user_id",
            "hi_bduss_cookie", "employee_entity", "corp_email", "corp_email_password",
            "countryOrRegion", "hiaccount_cookie", "user_type",
            "device_id", "device_id_type",
            "uid", "acc_token", "security_msg", "hiuss",
            "beep_agent_id", "beep_tgt", "beep_isRefresh", "employee_medals"
    };

    public static final String TAG = "UsersDBUtil";
    /**
     * Static and shared by all instances; each constructor overwrites it, and getHelper,
     * updateById, insertEntity and removeFirstUser all read it.
     */
    public static SecureDbHelper sqlHelper;
    /**
     * An instance field that starts true, so the compareAndSet in the no-arg constructor succeeds
     * for each new instance and the stack trace is printed once per construction.
     */
    public AtomicBoolean firstRun = new AtomicBoolean(true);

    /**
     * Registers this object under TAG and the helper under "common", so a later getInstance
     * returns this object and a later no-arg constructor reuses this helper instead of creating
     * one.
     */
    public UsersDBUtil(SecureDbHelper helper) {
        super(helper);
        CommonSqlHelper.utilsCache.put(TAG, this);
        sqlHelper = helper;
        CommonSqlHelper.helperCache.put("common", helper);
    }

    /**
     * Looks up the helper under the key "common", creating a CommonSqlHelper only when none is
     * cached.
     */
    public UsersDBUtil() {
        dbName = "common";
        LogUtil.i(TAG, "UsersDBUtil:UsersDBUtil()");
        if (firstRun.compareAndSet(true, false)) {
            LogUtil.printStackTrace(TAG);
        }
        // Holding CommonSqlHelper.lock means two threads constructing at once cannot each create
        // and register a different helper. The cast below requires any helper cached under
        // "common" to be a CommonSqlHelper.
        synchronized(CommonSqlHelper.lock) {
            Hashtable<String, Object> helperCache = CommonSqlHelper.helperCache;
            sqlHelper = (CommonSqlHelper) helperCache.get(dbName);
            if (sqlHelper == null) {
                LogUtil.i(TAG, "UsersDBUtil:CommonSQLHelper");
                sqlHelper = new CommonSqlHelper();
                helperCache.put(dbName, sqlHelper);
            }
        }
    }

    /**
     * Double-checked lookup: the unlocked read covers the common case, and the second read inside
     * the class lock stops two threads from each creating and caching an instance. An instance
     * registered by the helper-taking constructor is returned here as well.
     */
    public static UsersDBUtil getInstance() {
        Hashtable<String, Object> utilsCache = CommonSqlHelper.utilsCache;
        UsersDBUtil utils = (UsersDBUtil) utilsCache.get(TAG);
        if (utils == null) {
            synchronized (UsersDBUtil.class) {
                utils = (UsersDBUtil) utilsCache.get(TAG);
                if (utils == null) {
                    utils = new UsersDBUtil();
                    utilsCache.put(TAG, utils);
                }
            }
        }
        return utils;
    }

    @Override
    public SecureDbHelper getHelper() {
        // Returns the static helper, which is the one most recently assigned by any constructor,
        // not necessarily the one this instance was built with.
        return sqlHelper;
    }

    @Override
    public String[] getColumns() {
        // Returns the shared array itself, so a caller that writes into it changes the column
        // names used by every instance.
        return COLUMNS;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * getSQLiteDatabase
     */
    public void openDatabase() {
        // Calls getDatabase only for its side effect and discards the result.
        sqlHelper.getDatabase();
    }

    /**
     * clear Users Table
     * <p>
     * ONLY USE THIS METHOD FOR TEST PURPOSE
     * </p>
     */
    @VisibleForTesting
    public void clearTable() {
        // A null where-clause deletes every row in the table.
        sqlHelper.getDatabase().delete(TABLE_NAME, null, null);
    }

    /**
     * update user corpEmail，corpEmailPassword
     */
    public void updateCorpEmail(long userId, String corpEmail, String corpEmailPassword) {
        ContentValues values = new ContentValues();
        // A null or empty email is stored as "". The password is encrypted only when it is
        // non-empty, so an empty input stores "" rather than a ciphertext. This is the same
        // index-32 column that fromCursor decrypts into corpMobile.
        values.put(COLUMNS[31], TextUtils.isEmpty(corpEmail) ? "" : corpEmail);
        values.put(COLUMNS[32], !TextUtils.isEmpty(corpEmailPassword) ?
                    PasswordCipher.encryptPwd(corpEmailPassword) : "");

        // Like the other update helpers here, this ignores updateById's result, so a missing row
        // or a failed write is only logged.
        updateById(values, userId);
    }

    /**
     * update user deviceId，deviceIdType
     */
    public void updateDeviceId(long userId, String deviceId, String deviceIdType) {
        ContentValues values = new ContentValues();
        // Null arguments are stored as SQL NULL.
        values.put(COLUMNS[36], deviceId);
        values.put(COLUMNS[37], deviceIdType);
        updateById(values, userId);
    }

    /**
     * update user eappcorpid
     */
    public void updateEappCorpId(long userId, long value) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[25], value);
        updateById(values, userId);
    }

    /**
     * update user eappauth,eappstatus,eappuserid
     */
    public void updateEappAuth(final long userId, final boolean auth,
                               final int status, final String name,
                               boolean isBeep) {
        ContentValues values = new ContentValues();
        // The auth flag is stored as 1 or 0; fromCursor treats only 1 as true when reading column
        // 26.
        values.put(COLUMNS[26], auth ? 1 : 0);
        values.put(COLUMNS[27], status);
        values.put(COLUMNS[28], name);
        // isBeep goes to column 44 (beep_isRefresh), the column fromCursor reads back through
        // setBeepAuthed.
        values.put(COLUMNS[44], isBeep ? 1 : 0);
        updateById(values, userId);
    }

    /**
     * 更新eapp_qtid
     */
    public void updateEappQtid(long userId, long qtid) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[24], qtid);
        updateById(values, userId);
    }


    /**
     * update users table employee_entity
     */
    public void updateEmployeeEntity(final EmployeeEntity entity) {

        final ContentValues values = new ContentValues();
        // The entity is serialized whole with fastjson. It must be non-null, because the next line
        // calls getUid on it to pick the row.
        values.put(COLUMNS[30], JSON.toJSONString(entity));
        updateById(values, entity.getUid());
    }

    /**
     * update users table employee_medals
     */
    public void updateEmployeeMedals(final MedalsDataEntity entity) {
        // Does nothing when the entity is null, as there is no row to key. Stores "" when its medal
        // list is null; otherwise the whole entity as JSON.
        // The row is keyed by entity.getUid().
        if (null == entity) {
            return;
        }
        String medals = "";
        if (null != entity && null != entity.getMedalsEntityList()) {
            medals = JSON.toJSONString(entity);
        }
        final ContentValues values = new ContentValues();
        values.put(COLUMNS[45], medals);
        updateById(values, entity.getUid());
    }

    /**
     * 更新md5_device
     *
     * @param imid
     *            标示符
     * @param value
     *            新值
     */
    public void updateMd5Device(final long imid, final String value) {
        final ContentValues values = new ContentValues();
        values.put(COLUMNS[22], value);
        updateById(values, imid);
    }

    /**
     * 更新密码
     *
     * @param password
     *            新值
     */
    public void updatePassword(final long imid, String password) {
        ContentValues values = new ContentValues();
        // Unlike toContentValues, there is no empty check here, so whatever encryptPwd returns for
        // the given value is stored.
        values.put(COLUMNS[2], PasswordCipher.encryptPwd(password));
        updateById(values, imid);
    }

    /**
     * 更新uid
     *
     * @param uuid 新值
     */
    public void updateUid(final long imid , String uuid) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[38], uuid);
        updateById(values, imid);
    }

    /**
     * 更新状态：上班、下班、离开等
     *
     * @param value
     *            新值
     */
    public void updateStatus(final long imid, int value) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[9], value);
        updateById(values, imid);
    }

    /**
     * 更新登录状态：登录还是未登录
     *
     * @param value
     *            新值
     */
    public void setIsLogin(final long imid, int value) {
        // Logged at error level on every change of the login flag.
        LogUtil.e(TAG, "setIsLogin " + value);
        ContentValues values = new ContentValues();
        values.put(COLUMNS[15], value);
        updateById(values, imid);
    }

    /**
     * update
     */
    public final boolean updateById(final ContentValues value, long imid) {
        LogUtil.d(TAG, "[update]:" + value.toString());
        // The start time is taken so the closing log line can report how long the update took.
        final long begin = System.currentTimeMillis();
        boolean ifSuccess = false;
        try {
            // The where-clause is built by concatenating a long, so it can only hold a number. For
            // example, imid 1001 gives " _id=1001". The result is true only if at least one row
            // changed, so an unknown id yields false.
            ifSuccess = sqlHelper.getDatabase().update(TABLE_NAME,
                    value,
                    " " + COLUMNS[0] + "=" + imid, null) > 0;
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "[update]:", e);
        }
        LogUtil.d(TAG, "[update]:" + ifSuccess + " cost:"
                + (System.currentTimeMillis() - begin));
        return ifSuccess;
    }

    public boolean updateUser(CorpEntityBuilder builder) {
        // Only a user with a positive imid is written. An empty result from build() returns false
        // without calling the database; Android's update rejects empty values.
        if (builder.getUser().imid > 0) {
            ContentValues values = builder.build();//只需要更新这些变化的字段
            if (values.size() > 0) {
                LogUtil.w(TAG, "update  " + builder.getUser().isLogin);
                return updateById(values, builder.getUser().imid);
            }
        }
        return false;
    }

    /**
     * 更新mode
     *
     * @param value
     *            新值
     */
    public void updateMode(final long imid, int value) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[20], value);
        updateById(values, imid);
    }

    /**
     * fromCursor
     */
    @Override
    public User fromCursor(final Cursor cursor) {
        // Reads each field by column name. Empty or null stored secrets become "" instead of being
        // decrypted, and a damaged employee JSON is dropped rather than thrown.
        User user = new User();
        user.imid = getLong(cursor, COLUMNS[0]);
        user.account = getString5(cursor, COLUMNS[1]);
        String pwd = getString5(cursor, COLUMNS[2]);
        // Decrypts only a non-empty value. This mirrors toContentValues, which writes "" for an
        // empty password, so an empty password round-trips as "".
        if (pwd != null && pwd.length() > 0) {
            user.setPassword(PasswordCipher.decryptPwd(pwd));
        } else {
            user.setPassword("");
        }
        // Any stored value other than 1, including 0 and NULL, reads as false.
        user.isRememberPassword = getInt(cursor, COLUMNS[3]) == 1 ? true
                : false;
        user.nickname = getString5(cursor, COLUMNS[5]);
        user.personalComment = getString5(cursor, COLUMNS[7]);
        user.sex = getInt(cursor, COLUMNS[8]);
        user.userStatus = getInt(cursor, COLUMNS[9]);
        user.birthday = getString5(cursor, COLUMNS[10]);
        user.head = getString5(cursor, COLUMNS[11]);
        user.lastLoginTime = getLong(cursor, COLUMNS[14]);
        user.isLogin = getInt(cursor, COLUMNS[15]);
        user.serverTime = getInt(cursor, COLUMNS[16]);
        user.md5Seed = getString5(cursor, COLUMNS[18]);
        // Column 19 (uuap_cookie) is the column toContentValues writes bdussCookie to, so the two
        // stay paired.
        user.bdussCookie = getString5(cursor, COLUMNS[19]);
        user.parseBdussCookie();
        user.mode = getInt(cursor, COLUMNS[20]);
        user.md5Device = getString5(cursor, COLUMNS[22]);
        user.setInputAccount(getString5(cursor, COLUMNS[23]));
        user.setQtid(getLong(cursor, COLUMNS[24]));
        user.setCorpId(getLong(cursor, COLUMNS[25]));
        boolean authed = getInt(cursor, COLUMNS[26]) == 1 ? true : false;
        user.setCorpAuthed(authed);
        user.setCorpStatus(getInt(cursor, COLUMNS[27]));
        user.setCorpUserId(getString5(cursor, COLUMNS[28]));
        String employee_info = getString5(cursor, COLUMNS[30]);
        // Empty or null JSON skips parsing and leaves the employee info at whatever the new User
        // holds. Malformed JSON sets it to null and logs the raw text.
        if (!TextUtils.isEmpty(employee_info)) {
            try {
                user.setEmployeeInfo(JSON.parseObject(employee_info, EmployeeEntity.class));
            } catch (JSONException e) {
                // 解析失败时置空
                user.setEmployeeInfo(null);//先清空
                LogUtil.e(TAG, "", e);
                LogUtil.e(TAG, "employeeInfo:" + employee_info);
            }
        }
        user.setCorpEmail(getString5(cursor, COLUMNS[31]));
        // The index-32 column (corp_email_password) is decrypted into corpMobile. toContentValues
        // encrypts corpMobile into the same column, and updateCorpEmail also writes it, so both
        // paths share this decryption.
        String corpMobile = getString5(cursor, COLUMNS[32]);
        if (corpMobile != null && corpMobile.length() > 0) {
            user.setCorpMobile(PasswordCipher.decryptPwd(corpMobile));
        } else {
            user.setCorpMobile("");
        }
        user.setCountryOrRegion(getString5(cursor, COLUMNS[33]));
        user.setHiCookie(getString5(cursor, COLUMNS[34]));
        user.parseHiCookie();
        user.setUserType(getInt(cursor, COLUMNS[35]));
        user.setDeviceId(getString5(cursor, COLUMNS[36]));
        user.setDeviceIdType(getString5(cursor, COLUMNS[37]));
        user.setUid(getString5(cursor, COLUMNS[38]));
        user.setAccToken(getString5(cursor, COLUMNS[39]));
        user.setSecurityMsg(getString5(cursor, COLUMNS[40]));
        user.setHiuss(getString5(cursor, COLUMNS[41]));
        user.setBeepAgentId(getLong(cursor, COLUMNS[42]));
        user.setBeepTgt(getString5(cursor, COLUMNS[43]));
        // Column 44 is read as a boolean here. toContentValues writes isBeepAuthed to it,
        // updateEappAuth writes 1 or 0, and updateBeepIsRefresh writes a boolean.
        user.setBeepAuthed(getBoolean(cursor, COLUMNS[44]));

        user.setEmployeeMedals(getString5(cursor, COLUMNS[45]));
        return user;
    }

    /**
     * user->contentvalues
     */
    @Override
    public ContentValues toContentValues(final User user) {
        // Fills every column except index 29. It writes fixed placeholders: 0 for hide and
        // is_baiduer, and "" for name, email, phone and uuap_token. An insert built from this
        // therefore stores those constants, whatever the row held before.
        ContentValues values = new ContentValues();
        // _id is set explicitly from user.imid, the same key that updateById and getUserByImid
        // match on.
        values.put(COLUMNS[0], user.imid);
        values.put(COLUMNS[1], user.account);
        // A null or empty password is stored as "", never as ciphertext; fromCursor relies on this
        // and skips decryption for "".
        if (!TextUtils.isEmpty(user.getPassword())) {
            values.put(COLUMNS[2], PasswordCipher.encryptPwd(user.getPassword()));
        } else {
            values.put(COLUMNS[2], "");
        }
        values.put(COLUMNS[3], user.isRememberPassword ? 1 : 0);
        values.put(COLUMNS[4], 0);
        values.put(COLUMNS[5], user.nickname);
        values.put(COLUMNS[6], "");
        values.put(COLUMNS[7], user.personalComment);
        values.put(COLUMNS[8], user.sex);
        values.put(COLUMNS[9], user.userStatus);
        values.put(COLUMNS[10], user.birthday);
        values.put(COLUMNS[11], user.head);
        values.put(COLUMNS[12], "");
        values.put(COLUMNS[13], "");
        values.put(COLUMNS[14], user.lastLoginTime);
        values.put(COLUMNS[15], user.isLogin);
        values.put(COLUMNS[16], user.serverTime);
        values.put(COLUMNS[17], 0);
        values.put(COLUMNS[18], user.md5Seed);
        values.put(COLUMNS[19], user.bdussCookie);
        values.put(COLUMNS[20], user.mode);
        values.put(COLUMNS[21], "");
        values.put(COLUMNS[22], user.md5Device);
        values.put(COLUMNS[23], user.getInputAccount());
        values.put(COLUMNS[24], user.getQtid());
        values.put(COLUMNS[25], user.getCorpId());
        // Column 26 is written from isBeepAvailable here. fromCursor reads it back through
        // setCorpAuthed, and updateEappAuth writes its auth flag to it.
        values.put(COLUMNS[26], user.isBeepAvailable() ? 1 : 0);
        values.put(COLUMNS[27], user.getCorpStatus());
        values.put(COLUMNS[28], user.getCorpUserId());
        // Null employee info is stored as "", which fromCursor skips when parsing.
        values.put(COLUMNS[30], null != user.getEmployeeInfo()
                ? JSON.toJSONString(user.getEmployeeInfo()) : "");
        values.put(COLUMNS[31], !TextUtils.isEmpty(user.getCorpEmail()) ?
                user.getCorpEmail() : "");
        // Encrypted only when non-empty, matching the empty check in fromCursor.
        if (!TextUtils.isEmpty(user.getCorpMobile())) {
            values.put(COLUMNS[32], PasswordCipher.encryptPwd(user.getCorpMobile()));
        } else {
            values.put(COLUMNS[32], "");
        }
        values.put(COLUMNS[33], user.getCountryOrRegion());
        values.put(COLUMNS[34], user.getHiCookie());
        values.put(COLUMNS[35], user.getUserType());
        values.put(COLUMNS[36], user.getDeviceId());
        values.put(COLUMNS[37], user.getDeviceIdType());
        values.put(COLUMNS[38], user.getUid());
        values.put(COLUMNS[39], user.getAccToken());
        values.put(COLUMNS[40], user.getSecurityMsg());
        values.put(COLUMNS[41], user.getHiuss());
        values.put(COLUMNS[42], user.getBeepAgentId());
        values.put(COLUMNS[43], user.getBeepTgt());
        values.put(COLUMNS[44], user.isBeepAuthed());
        values.put(COLUMNS[45], user.getEmployeeMedals());
        return values;
    }

    public User getLastUser() {
        LogUtil.d(TAG, "[getLastUser]");
        User user = null;
        // Sorting by last_login_time descending with limit "1" returns the row with the newest
        // login time. An empty table leaves user null.
        Cursor cursor = query2(COLUMNS, null, null,
                null, null, COLUMNS[14] + " desc",
                "1");
        if (cursor != null && cursor.moveToFirst()) {
            user = fromCursor(cursor);
        }

        closeCursor(cursor);

        if (user == null) {
            LogUtil.e(TAG, "getLastUser:null");
        } else {
            LogUtil.d(TAG, "getLastUser:" + user);
        }
        return user;
    }

    public User getLastUserByType(int type) {
        LogUtil.d(TAG, "[getLastUser]" + type);
        User user = null;
        // The type is bound as a string argument. For example, type 2 selects rows with
        // user_type=2 and keeps the newest by login time.
        Cursor cursor = query2(COLUMNS,
                COLUMNS[35] + "=?", new String[]{Integer.toString(type)}, null, null,
                COLUMNS[14] + " desc",
                "1");
        if (cursor != null && cursor.moveToFirst()) {
            user = fromCursor(cursor);
        }

        closeCursor(cursor);

        if (user == null) {
            LogUtil.e(TAG, "getLastUser:null" + type);
        } else {
            LogUtil.d(TAG, "getLastUser:" + user);
        }
        return user;
    }

    public User getNowLoginUser() {
        LogUtil.d(TAG, "[getNowLoginUser]");
        User user = null;
        // Only rows whose is_login equals 1 qualify. If several are flagged, the one with the
        // latest last_login_time wins.
        Cursor cursor = query2(COLUMNS,
                COLUMNS[15] + "=1", null, null, null,
                COLUMNS[14] + " desc",
                "1");
        if (cursor != null && cursor.moveToFirst()) {
            user = fromCursor(cursor);
        }

        closeCursor(cursor);

        if (user == null) {
            LogUtil.e(TAG, "getNowLoginUser:null");
        } else {
            LogUtil.d(TAG, "getNowLoginUser:" + user);
        }
        return user;
    }

    public User getUserByAccount(final String account, int type) {
        LogUtil.d(TAG, "[getUserByAccount]" + account + " " + type);
        User user = null;
        // The same argument is bound to all three LIKE tests. SQLite's LIKE ignores ASCII case, so
        // "Foo" matches a stored "foo", and any % or _ in the argument acts as a wildcard. There
        // is no ordering, so when several rows match, the row returned is whichever SQLite yields
        // first.
        final Cursor cursor = query2(COLUMNS,
                "(account like ? or email like ? or input_account like ?) and user_type=?",
                new String[]{account, account, account, String.valueOf(type)}, null, null,
                null, "1");
        if (cursor != null && cursor.moveToFirst()) {
            user = fromCursor(cursor);
        }

        closeCursor(cursor);

        if (user == null) {
            LogUtil.e(TAG, "getUserByAccount:null" + account);
        } else {
            LogUtil.d(TAG, "getUserByAccount:" + user);
        }
        return user;
    }


    public User getUserByImid(String imid) {
        LogUtil.d(TAG, "[getUserByImid]" + imid);
        User user = null;
        final Cursor cursor = query2(COLUMNS,
                COLUMNS[0] + "=?",
                new String[]{imid}, null, null, null,
                "1");
        if (cursor != null && cursor.moveToFirst()) {
            user = fromCursor(cursor);
        }

        closeCursor(cursor);

        if (user == null) {
            LogUtil.e(TAG, "getUserByImid:null" + imid);
        } else {
            LogUtil.d(TAG, "getUserByImid:" + user);
        }
        return user;
    }

    public User getUserByUid(String value) {
        LogUtil.d(TAG, "[getUserByUid]" + value);
        User user = null;
        final Cursor cursor = query2(COLUMNS,
                COLUMNS[38] + "=?",
                new String[]{value}, null, null, null,
                "1");
        if (cursor != null && cursor.moveToFirst()) {
            user = fromCursor(cursor);
        }

        closeCursor(cursor);

        if (user == null) {
            LogUtil.e(TAG, "getUserByUid:null" + value);
        } else {
            LogUtil.d(TAG, "getUserByUid:" + user);
        }
        return user;
    }

    @Override
    public long insertEntity(User entity) {
        LogUtil.d(TAG, "[insert]:" + entity.toString());
        try {
            final ContentValues values = toContentValues(entity);
            // Android's insert returns the new row id, or -1 when the insert fails without
            // throwing. The catch block also returns -1, so callers see -1 for both kinds of
            // failure.
            final long imid = sqlHelper.getDatabase().insert(TABLE_NAME, null, values);
            LogUtil.d(TAG, "[insert]:" + imid);
            return imid;
        } catch (Exception e) {
            LogUtil.e(TAG, "insert-insert");
            return -1;
        }
    }

    public boolean removeFirstUser() {
        LogUtil.d(TAG, "[removeFirstUser]");
        try {
            // Keeps rows whose last_login_time is among the five largest values and deletes the
            // rest. For example, with six rows at times 1 to 6, only the row at time 1 is deleted.
            // Rows that share a kept time all survive, so more than five can remain.
            String sql = "DELETE FROM users WHERE last_login_time NOT IN " +
                    "(SELECT last_login_time FROM USERS ORDER BY last_login_time DESC LIMIT 5)";
            sqlHelper.getDatabase().execSQL(sql);
            // Returns true even when nothing was deleted; false only means the SQL threw.
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            return false;
        }
    }

    /**
     * update user beepAgentId
     */
    public void updateBeepAgentId(long id, long beepAgentId) {
        ContentValues values = new ContentValues();
        // Writes beep_agent_id (index 42), which fromCursor reads back with getLong.
        values.put(COLUMNS[42], beepAgentId);
        updateById(values, id);
    }

    /**
     * update user beepTgt
     */
    public void updateBeepTgt(long id, String beepTgt) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[43], beepTgt);
        updateById(values, id);
    }

    /**
     * update user beepIsRefresh
     */
    public void updateBeepIsRefresh(long id, boolean beepIsRefresh) {
        ContentValues values = new ContentValues();
        // The boolean goes into column 44, which fromCursor reads back through setBeepAuthed.
        values.put(COLUMNS[44], beepIsRefresh);
        updateById(values, id);
    }


}
