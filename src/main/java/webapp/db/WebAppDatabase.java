/*
 * Runs SQL text against one SQLCipher-encrypted database per app id and timestamp, and reports
 * each outcome as JSON. open() opens the file with a key made from the common key plus the app id,
 * and the helper may then run onCreate or onUpgrade to apply initSQLs by version. execMultiSql
 * routes each SqlStatement of a SqlBatch by its action to querySql, execInsertSql or execSql, then
 * folds their per-statement JSON into one reply. The db field is shared by all of these. open()
 * must succeed first, because the exec methods skip work or return -2 while db is null, and
 * close() nulls db again.
 */
package webapp.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.logic.SqliteCipherLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.SqlDamagedReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseCorruptException;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

public class WebAppDatabase extends SQLiteOpenHelper {
    public static final String DB_TAG = "WebAppDatabase";
    public static final String DB_NAME_PREFIX = "webapp_";
    /**
     * Built the same way as the name passed to super, so deleteDatabase and the drop in open()
     * target the exact file this helper opens.
     */
    public final String dbName;
    public final String appId;
    /**
     * Maps schema version to its ordered SQL list. onCreate runs every entry, onUpgrade runs only
     * keys above the old version, and both follow the map's own iteration order.
     */
    public final Map<Integer,List<String>> initSQLs;
    /**
     * Null until open() succeeds and reset to null by close(), so a later open() builds a fresh
     * handle.
     */
    public SQLiteDatabase db;
    /**
     * Changed only by incrementReference and decrementReference; nothing in this class closes the
     * database when the count reaches zero.
     */
    public final AtomicInteger refCount = new AtomicInteger(0);
    public final Pattern quotePattern = Pattern.compile("\"");
    public final Pattern backslashPattern = Pattern.compile("\\\\");
    // SQL语句开头的关键字仅支持如下限定的值
    public static final String[] SQL_KEYWORDS = {"insert", "select", "delete", "update", "drop"};
    /**
     * Lets isValid accept an "insert or replace ..." statement whose action is "update".
     */
    public static final Pattern REPLACE_PATTERN = Pattern.compile("^insert\\s+or\\s+replace\\s+", Pattern.CASE_INSENSITIVE);

    public final Context context;
    /**
     * 0 after onCreate runs all init SQL, -2 when an init statement throws, -1 when open() catches
     * an exception; stays at the default 0 when the file opens without onCreate.
     */
    public int openStatus;
    public String errorMessage;

    /**
     * preKey sets the KDF iteration count before the key is applied, so the derived key depends on
     * this value; files created with it need the same count to open.
     */
    public static final SQLiteDatabaseHook CIPHER_HOOK = new SQLiteDatabaseHook() {
        @Override
        public void preKey(SQLiteDatabase database) {
            LogUtil.d(DB_TAG, "CipherDB::preKey");
            database.rawExecSQL("PRAGMA cipher_default_kdf_iter = 4000;");
        }

        @Override
        public void postKey(SQLiteDatabase database) {
            LogUtil.d(DB_TAG, "CipherDB::postKey");
        }
    };

    public WebAppDatabase(long timeInSeconds,String appId, int version, Map<Integer, List<String>> initSQLs) {
        // The file name is prefix, app id, underscore, then seconds, e.g. appId "abc" and 1700
        // give "webapp_abc_1700".
        super(HiApplication.context,DB_NAME_PREFIX + appId +"_"+ timeInSeconds, null, version, CIPHER_HOOK);
        this.appId = appId;
        this.dbName = DB_NAME_PREFIX + appId +"_"+ timeInSeconds;
        this.initSQLs = initSQLs;
        this.context = HiApplication.context;
        LogUtil.i(DB_TAG, "CipherDB::WebAppDatabase() " + appId +"_"+ timeInSeconds);
    }

    /**
     * Doubles every backslash first and only then puts a backslash before each double quote, so
     * the backslashes added for quotes are not doubled again; e.g. a"b\c becomes a\"b\\c.
     */
    public final String escapeString(String value) {
        String result = backslashPattern.matcher(value).replaceAll("\\\\\\\\");
        if (!TextUtils.isEmpty(result)) {
            result = quotePattern.matcher(result).replaceAll("\\\\\"");
        }
        return result;
    }

    /**
     * Only logs; no cache is cleared here.
     */
    public static void clearAllDbCache() {
        LogUtil.d(DB_TAG, "CipherDB::clearAllDBCache");
    }

    @Override
    public void close() throws SQLException {
        // Closes only the cached handle; nulling it makes open() build a new handle next time.
        if (db != null && db.isOpen()) {
            db.close();
            db = null;
        }
    }

    /**
     * Returns the count after decrementing, so the caller can tell when it reached zero.
     */
    public int decrementReference() {
        LogUtil.d(DB_TAG, "decrementRefence:" + dbName + "," + refCount);
        return refCount.decrementAndGet();
    }

    public void deleteDatabase() {
        // Resolves the file under the app's database directory by dbName; the delete result is
        // only logged, never returned.
        File dbFile = context.getDatabasePath(dbName);
        if(dbFile.exists()) {
            boolean result = dbFile.delete();
            LogUtil.d(DB_TAG, "deleteDatabase:" + dbFile.getAbsolutePath() + ":" + result);
        }
    }

    /**
     * Returns 0 and fills response with code 200 and a one-element data array holding the new row
     * id, or returns -1 with code 400 when execSQL throws.
     */
    public int execInsertSql(String sql, JSONObject response) {
        LogUtil.d(DB_TAG, "execInsertSQL");
        try {
            if (db != null) {
                db.execSQL(sql);
            }
        } catch (SQLException e) {
            LogUtil.e(DB_TAG, "execSQL", e);
            response.put("code", 400);
            response.put("message", "error");
            return -1;
        }
        // last_insert_rowid() is per connection, so it is read on the same db straight after the
        // insert.
        long insertId = getLastInsertId();
        response.put("code", 200);
        response.put("message", "success");
        // 记录INSERT的ID值
        JSONArray data = new JSONArray();
        data.add(insertId);
        response.put("data", data);
        LogUtil.d(DB_TAG, "execSQL end " + response);
        return 0;
    }

    /**
     * Returns -2 only when db is null; otherwise always 0, with the JSON reply appended to
     * response, even when statements failed.
     */
    public int execMultiSql(SqlBatch batch, StringBuilder response) {
        LogUtil.d(DB_TAG, "execMultisql: " + (db == null ? "null" : "not null"));
        if (db != null) {
            boolean isExecSuccess = true;
            // Wrapping the whole loop lets one failure undo every earlier statement, because
            // setTransactionSuccessful below is skipped.
            if (batch.isTransaction()) {
                db.beginTransaction();
            }
            JSONArray data = new JSONArray();
            // Slot i ends as i when statement i failed and stays -1 otherwise.
            int[] errorIndex = new int[batch.getCount()];
            for (int i = 0; i < batch.getCount(); i++) {
                errorIndex[i] = -1;
                JSONObject arrayItem = new JSONObject();
                data.add(arrayItem);
                SqlStatement statement = batch.getStatement(i);
                LogUtil.d(DB_TAG, "execMultisql:" + statement.getSql());
                // Actions are matched case-insensitively; anything other than select or insert,
                // such as update, delete or drop, goes to execSql.
                if ("select".equalsIgnoreCase(statement.getAction())) {
                    // 进行select 查询操作
                    int queryResult = querySql(statement.getSql(), arrayItem);
                    if (queryResult == 0) {
                        continue;
                    }
                    errorIndex[i] = i;
                } else if ("insert".equalsIgnoreCase(statement.getAction())) {
                    int queryResult = execInsertSql(statement.getSql(), arrayItem);
                    if (queryResult == 0) {
                        continue;
                    }
                    errorIndex[i] = i;
                } else {
                    // 进行其他sql操作，如update delete等
                    int queryResult = execSql(statement.getSql(), arrayItem);
                    if (queryResult == 0) {
                        continue;
                    }
                    errorIndex[i] = i;
                }

                // 执行SQL报错，事务模式下结束循环
                if (batch.isTransaction()) {
                    isExecSuccess = false;
                    break;
                }
                isExecSuccess = false;
            }

            // endTransaction without setTransactionSuccessful rolls back, so a failed
            // transactional batch leaves the database unchanged.
            if (batch.isTransaction()) {
                if (isExecSuccess) {
                    db.setTransactionSuccessful();
                }
                db.endTransaction();
            }


            // 返回JS执行结果
            JSONObject result = new JSONObject();
            if (isExecSuccess) {
                result.put("code", 200);
                result.put("data", data);
                result.put("message", "success");
            } else {
                result.put("code", 400);
                result.put("message", "error");

                JSONArray errorIndexData = new JSONArray();
                // Transactional failure clears data because the work was rolled back, and reports
                // only the first failed index. Non-transactional example: statements 0, 1, 2 with
                // 1 failing give errorIndex [1], and data keeps all three items, with item 1
                // holding code 400.
                if (batch.isTransaction()) {
                    data.clear();
                    result.put("data", data);
                    // 事务下，只记录第一个执行失败的SQL语句下标
                    for (int i = 0; i < batch.getCount(); i++) {
                        if (errorIndex[i] != -1) {
                            errorIndexData.add(errorIndex[i]);
                            break;
                        }
                    }
                } else {
                    result.put("data", data);
                    // 非事务下，打印所有执行失败的SQL语句下标
                    for (int i = 0; i < batch.getCount(); i++) {
                        if (errorIndex[i] != -1) {
                            errorIndexData.add(errorIndex[i]);
                        }
                    }
                }

                result.put("errorIndex", errorIndexData);
            }
            response.append(result.toJSONString());
            LogUtil.d(DB_TAG, "execMultisql end:" + response);
            return 0;
        } else {
            return -2;
        }
    }

    /**
     * Returns 0 with code 200 and an empty data array, or -1 with code 400 when execSQL throws; no
     * row count is reported.
     */
    public int execSql(String sql, JSONObject result) {
        LogUtil.d(DB_TAG, "execSQL");
        try {
            if (db != null) {
                db.execSQL(sql);
            }
        } catch (SQLException e) {
            LogUtil.e(DB_TAG, "execSQL", e);
            result.put("code", 400);
            result.put("message", "error");
            return -1;
        }
        result.put("code", 200);
        result.put("message", "success");
        result.put("data", new JSONArray());
        LogUtil.d(DB_TAG, "execSQL end " + result);
        return 0;
    }

    /**
     * Returns -1 when the query throws or yields no row; exceptions are logged, not rethrown.
     */
    public final int getLastInsertId() {
        Cursor c = null;
        int id = -1;
        try {
            c = db.rawQuery("SELECT last_insert_rowid()", null);
            if (c != null && c.moveToFirst()) {
                id = c.getInt(0);
                c.close();
            }
        } catch (Exception e) {
            LogUtil.d(DB_TAG, "getlastInsertId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return id;
    }

    /**
     * Callers pair each call with decrementReference to track how many users hold this instance.
     */
    public void incrementReference() {
        LogUtil.d(DB_TAG, "incrementRefence:" + dbName + "," + refCount);
        refCount.incrementAndGet();
    }

    /**
     * Reuses the handle while it is open. getWritableDatabase may invoke onCreate or onUpgrade. On
     * failure db keeps its previous value, so the return can be null, and openStatus and
     * errorMessage record the cause.
     */
    public SQLiteDatabase open() throws SQLException {
        LogUtil.d(DB_TAG, "open");
        if (db == null || !db.isOpen()) {
            try {
                // The key is the common encrypted key with appId appended, so each app id gets a
                // different key.
                db = getWritableDatabase(SqliteCipherLogic.getCommonDBEncryptedKey() + appId);
            } catch (SQLiteDatabaseCorruptException err) {
                LogUtil.e(DB_TAG, "Open Fail. " + err.getMessage());
                SqlDamagedReport.create(dbName, 1, null, err).report();
                // A corrupt file is reported and dropped by name, so the next open() starts from
                // an empty database.
                SqliteCipherLogic.getInstance().dropWebAppEncryptedDB(dbName);
                openStatus = -1;
                errorMessage = err.toString();
            } catch (SQLException err) {
                String msg = err.getMessage();
                LogUtil.e(DB_TAG, "Open Fail. " + err.getMessage());

                // Only these two messages mean the file cannot be read with this key; other SQL
                // errors are recorded but the file is kept.
                if(msg != null && (msg.contains("file is encrypted or is not a database") || msg.contains("file is not a database"))){
                    SqlDamagedReport.create(dbName, 1, null, err).report();
                    SqliteCipherLogic.getInstance().dropWebAppEncryptedDB(dbName);
                }
                openStatus = -1;
                errorMessage = err.toString();
            } catch (Exception e) {
                // Any other exception is reported with type 5 and the file is left in place.
                SqlDamagedReport.create(dbName, 5, null, e).report();
                LogUtil.e(DB_TAG, "checkIsKeyBValidity(MSG): ", e);
                openStatus = -1;
                errorMessage = e.toString();
            }
        }
        LogUtil.d(DB_TAG, "open end");
        return db;
    }

    /**
     * Each row becomes a JSONObject keyed by column name: integers as long, floats as double, text
     * escaped, blobs as byte arrays. A row (1, 2.5, NULL) from columns a, b, c gives
     * {"a":1,"b":2.5}. Returns -2 when db is null, without touching result.
     */
    public int querySql(String sql, JSONObject result) {
        LogUtil.d(DB_TAG, "queryData: " + (db == null ? "null" : "not null"));
        if (db != null) {
            LogUtil.d(DB_TAG, "queryData");
            JSONArray data = new JSONArray();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    JSONObject rowData = new JSONObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        switch (cursor.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER:
                                rowData.put(cursor.getColumnName(i), cursor.getLong(i));
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                rowData.put(cursor.getColumnName(i), cursor.getDouble(i));
                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                // Text goes through escapeString, so the caller receives
                                // backslashes and quotes already escaped.
                                rowData.put(cursor.getColumnName(i), escapeString(cursor.getString(i)));
                                break;
                            case Cursor.FIELD_TYPE_BLOB:
                                rowData.put(cursor.getColumnName(i), cursor.getBlob(i));
                                break;
                            // NULL columns hit this branch, so their key is absent from the row
                            // object.
                            default:
                                break;
                        }
                    }
                    data.add(rowData);
                }
                LogUtil.d(DB_TAG, "queryData end");
            } catch (Exception e) {
                LogUtil.e(DB_TAG, "queryData", e);
                result.put("code", 400);
                result.put("message", "error");
                return -1;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            result.put("code", 200);
            result.put("data", data);
            result.put("message", "success");
            LogUtil.d(DB_TAG, "queryData end:" + result.toJSONString());
            return 0;
        } else {
            return -2;
        }
    }

    /**
     * index counts statements across all versions, so a failure records the failing entry's
     * version and the zero-based overall position. With versions 1:[a,b] and 2:[c], a failure in c
     * gives {"version":"v2","index":2}. Because the exception is caught, the helper finishes
     * creation normally and keeps whatever statements ran.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        int version = -1;
        int index = -1;
        LogUtil.d(DB_TAG, "onCreate()");
        // An empty map returns early, leaving openStatus as it was.
        if (initSQLs.isEmpty()) {
            LogUtil.e(DB_TAG, "onCreate empty init sql");
            return;
        }
        try {
            for (Map.Entry<Integer, List<String>> entry : initSQLs.entrySet()) {
                version = entry.getKey();
                for (String sql : entry.getValue()) {
                    LogUtil.d(DB_TAG, "onCreate init version:" + version + " sql:" + sql);
                    index++;
                    db.execSQL(sql);
                }
            }
            openStatus = 0;
        } catch (Exception e) {
            openStatus = -2;
            JSONObject errorContent = new JSONObject();
            errorContent.put("version", "v" + version);
            errorContent.put("index", index);
            errorMessage = errorContent.toString();
            LogUtil.e(DB_TAG, "onCreate-execSQL", e);
        }
        // Reached after success or failure alike.
        db.setLockingEnabled(false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int version = -1;
        int index = -1;
        LogUtil.d(DB_TAG, "onUpgrade() " + oldVersion);
        try {
            for (Map.Entry<Integer, List<String>> entry : initSQLs.entrySet()) {
                version = entry.getKey();
                if (version <= oldVersion) {
                    continue;
                }
                for (String sql : entry.getValue()) {
                    db.execSQL(sql);
                    index++;
                }
            }
        }catch (Exception e){
            LogUtil.e(DB_TAG, "onUpgrade-execSQL" + version + ":" + index);
            throw e;
        }
    }

    /**
     * Read after open() to tell success (0) from a failed open (-1) or a failed init script (-2).
     */
    public int getStatus() {
        return openStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Holds one SQL string and its declared leading action, as routed by execMultiSql.
     */
    public static class SqlStatement {
        public String sql;
        // select|insert|delete|update|drop
        public String action;

        public String getSql() {
            return sql;
        }

        public String getAction() {
            return action;
        }

        public void setSql(String sql) {
            this.sql = sql;
        }

        public void setAction(String action) {
            this.action = action;
        }

        /**
         * 1、语句不能为空，语句开头必须关键字字母。
         * 2、insert关键字只能过滤如下语句：
         * insert or abort into  person values (xxx)
         * insert or fail into  person values (xxx)
         * insert or ignore into  person values(xxx)
         * insert or replace into  person values(xxx)
         * insert or rollback into  person values(xxx)
         * INSERT INTO  person  values(xxx)
         * insert into  person values(xxx)
         * insert into  person values(xxx)
         */
        public boolean isValid() {
            // The sql must be longer than the action, and either start with it ignoring case, or
            // start with "insert or replace " while the action is "update". The action must also
            // be one of SQL_KEYWORDS. For example, action "update" with "INSERT OR REPLACE INTO t
            // VALUES(1)" is valid, but the same sql with action "insert" passes through the prefix
            // check instead.
            if (TextUtils.isEmpty(sql) || TextUtils.isEmpty(action)) {
                return false;
            }

            if (sql.length() > action.length()) {
                Matcher matcher = REPLACE_PATTERN.matcher(sql);

                // SQL_KEYWORDS[3] is "update".
                if (action.equalsIgnoreCase(sql.substring(0, action.length()))
                        || (matcher.find() && action.equalsIgnoreCase(SQL_KEYWORDS[3]))) {
                    for (String keyword : SQL_KEYWORDS) {
                        if (keyword.equalsIgnoreCase(action)) {
                            return true;
                        }
                    }
                }

            }
            return false;
        }
    }

    /**
     * Statements run in insertion order; the transaction flag defaults to false, so execMultiSql
     * runs each statement on its own unless it is set.
     */
    public static class SqlBatch {
        public final ArrayList<SqlStatement> statements = new ArrayList<>();
        public boolean transaction;

        /**
         * Returns null for an out-of-range index instead of throwing.
         */
        public SqlStatement getStatement(int index) {
            if (index >= 0 && index < statements.size()) {
                return statements.get(index);
            }
            return null;
        }

        public int getCount() {
            return statements.size();
        }

        public boolean isTransaction() {
            return transaction;
        }

        public void addStatement(SqlStatement statement) {
            statements.add(statement);
        }

        public void setTransaction(boolean transaction) {
            this.transaction = transaction;
        }
    }

}
