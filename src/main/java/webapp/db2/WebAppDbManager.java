/*
 * Manages named WebAppDatabase instances for callers that pass their options as JSON strings.
 * init, exec and multiExec parse the JSON on the calling thread and return ERROR_BAD_PARAMS at
 * once if it is rejected; otherwise they queue work on TaskExecutor, return 0, and report the
 * outcome only through the callback. The queued tasks lock the manager, so they run one at a time
 * against the shared databases map. A database enters the map only after a successful init and
 * leaves it on reset or when its reference count drops to zero. exec and multiExec on a name that
 * is not in the map fail with a "Db closed" error.
 */
package webapp.db2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import webapp.db.WebAppDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class WebAppDbManager {

    public static final String TAG = "WebAppDbManager";
    /**
     * Created lazily by the first getInstance call.
     */
    public static WebAppDbManager instance;
    /**
     * Keyed by the full database name and guarded by the manager's lock; it holds only databases
     * that opened with status 0.
     */
    public final Map<String, WebAppDatabase> databases = new HashMap<>();

    public static final int ERROR_BAD_PARAMS = 1;
    public static final int ERROR_DB_CLOSED = 2;

    /**
     * Overwritten by every init task with the name it is opening.
     */
    public String dbName;

    public static WebAppDbManager getInstance() {
        if (instance == null) {
            instance = new WebAppDbManager();
        }
        return instance;
    }

    public interface ExecCallback {
        void onSuccess(String resultSet);

        void onError(String error);
    }

    public interface InitCallback {
        void onSuccess();

        void onError(int status, String message, String metadata);
    }

    /**
     * A return of 0 means only that the task was queued; success or failure arrives later through
     * the callback. cbi is passed unchanged to the WebAppDatabase constructor.
     */
    public int init(long cbi, String fullName, String parameters, final InitCallback callback) {
        LogUtil.d(TAG, "init:" + parameters);
        final InitParams params = parseInitParameters(parameters);
        if (params == null) {
            LogUtil.e(TAG, "init: bad parameters");
            return ERROR_BAD_PARAMS;
        }

        TaskExecutor.getInstance().execute(() -> {
            WebAppDbManager.this.runInit(fullName, params, callback, cbi);
        });

        LogUtil.d(TAG, "init end");
        return 0;
    }

    private void runInit(String fullName, InitParams initParameters, InitCallback callback, long cbi) {
        LogUtil.d(TAG, "init task synchronized start");
        // This is the same lock that runExecute, runMultiExec and the reference methods take, so
        // an init cannot overlap other work on the map.
        synchronized (this) {
            LogUtil.d(TAG, "init task start");
            dbName = fullName;
            WebAppDatabase db = databases.get(dbName);

            // An open database without reset is reused as is, and success is reported without
            // reopening it; with reset, it is removed and closed before its files are deleted.
            if (db != null) {
                if (!initParameters.isReset()) {
                    LogUtil.d(TAG, "init already opened, return");
                    callback.onSuccess();
                    return;
                }
                LogUtil.d(TAG, "init already opened, close it");
                databases.remove(dbName);
                db.close();
            }

            // Receives the highest version together with every version's statements, ordered by
            // version.
            db = new WebAppDatabase(cbi, dbName, initParameters.getVersion(), initParameters.getStatements());
            if (initParameters.isReset()) {
                // Deleting before open means a reset always starts from an empty database.
                db.deleteDatabase();
            }

            try {
                // The database is stored only on this branch, so a later exec on this name fails
                // with "Db closed" whenever init did not succeed.
                if (db.open() != null && db.getStatus() == 0) {
                    LogUtil.d(TAG, "init success");
                    databases.put(dbName, db);
                    callback.onSuccess();
                } else if (db.getStatus() == -2) {
                    LogUtil.d(TAG, "init fail");
                    db.close();
                    callback.onError(db.getStatus(), "error", db.getErrorMessage());
                } else {
                    // Other failure.
                    LogUtil.d(TAG, "init fail");
                    db.close();
                    callback.onError(db.getStatus(), db.getErrorMessage(), null);
                }

                LogUtil.d(TAG, "init task end");
            } catch (Exception e) {
                LogUtil.d(TAG, "init task exception:", e);
                db.close();
                callback.onError(db.getStatus(), db.getErrorMessage(), null);
            }
        }
    }

    /**
     * Parsed init options. statements is a TreeMap, so versions iterate in ascending order;
     * version stays -1 until setVersion is called.
     */
    public static class InitParams {
        public final Map<Integer, List<String>> statements = new TreeMap<>();
        public int version = -1;
        public boolean reset;

        /**
         * Adding a version that is already present replaces its list.
         */
        public void addStatements(int version, List<String> statements) {
            this.statements.put(version, statements);
        }

        public int getVersion() {
            return version;
        }

        public Map<Integer, List<String>> getStatements() {
            return statements;
        }

        public boolean isReset() {
            return reset;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setReset(boolean reset) {
            this.reset = reset;
        }

        public boolean hasStatements() {
            return !statements.isEmpty();
        }
    }

    /**
     * Requires both "reset" and "sql" keys, and every key of the "sql" object must be "v" followed
     * by digits with a JSON array value; any violation yields null. For example,
     * {"reset":false,"sql":{"v1":["A"],"v3":["B"]}} gives statements {1:[A], 3:[B]} and version 3.
     */
    public final InitParams parseInitParameters(String parameters) {
        // The pattern is anchored at both ends, so find() accepts only whole tags such as "v12"
        // and rejects "v1a" or "xv1".
        final Pattern p = Pattern.compile("^v\\d+$");

        try {
            com.alibaba.fastjson.JSONObject initParameters = JSON.parseObject(parameters);
            if (initParameters == null) return null;
            if (!initParameters.containsKey("reset") || !initParameters.containsKey("sql")) return null;
            boolean reset = initParameters.getBoolean("reset");

            com.alibaba.fastjson.JSONObject stringArrays = initParameters.getJSONObject("sql");
            String tag = "";
            InitParams result = new InitParams();
            result.setReset(reset);
            for (Map.Entry<String, Object> entry: stringArrays.entrySet()) {
                tag = entry.getKey();
                if (!p.matcher(tag).find()) {
                    return null;
                }
                if (!(entry.getValue() instanceof JSONArray)) {
                    return null;
                }
                // "v01" and "v1" both parse to 1, so whichever comes later overwrites the other.
                result.addStatements(Integer.parseInt(tag.substring(1)), toStringList((JSONArray) entry.getValue()));
            }

            // No versioned statements were given.
            if (tag.isEmpty()) {
                return null;
            }

            // Take the highest tag as the version.
            result.setVersion(((TreeMap<Integer, List<String>>) result.getStatements()).lastKey());
            if (result.hasStatements()) {
                return result;
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "parseInitParameters", e);
            LogUtil.e(TAG, "parseInitParameters", e);
        }
        return null;
    }

    /**
     * Elements that are not strings are dropped silently, so ["a",1,"b"] becomes ["a","b"].
     */
    public final List<String> toStringList(com.alibaba.fastjson.JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        for (Object o: array) {
            if (o instanceof String) {
                list.add((String) o);
            }
        }
        return list;
    }

    /**
     * Follows the same contract as init: 1 means the JSON was rejected, and 0 means queued with
     * the result delivered through the callback.
     */
    public int exec(String fullName, String parameters, final ExecCallback callback) {
        LogUtil.d(TAG, "exec start");
        final WebAppDatabase.SqlStatement params = parseExecParameters(parameters);
        if (params == null) {
            LogUtil.e(TAG, "exec: db bad parameters");
            return ERROR_BAD_PARAMS;
        }

        TaskExecutor.getInstance().execute(() -> {
            WebAppDbManager.this.runExecute(fullName, callback, params);
        });

        return 0;
    }

    /**
     * Reads "sql" and "type"; a null parse, malformed JSON, or a statement that fails isValid all
     * yield null.
     */
    public final WebAppDatabase.SqlStatement parseExecParameters(String parameters) {
        WebAppDatabase.SqlStatement result = null;
        try {
            com.alibaba.fastjson.JSONObject execParameters = JSON.parseObject(parameters);
            if (execParameters == null) return result;
            result = new WebAppDatabase.SqlStatement();
            result.setSql(execParameters.getString("sql"));
            result.setAction(execParameters.getString("type"));
        } catch (JSONException e) {
            LogUtil.e(TAG, "parseExecParameters", e);
        }

        if (result != null && result.isValid()) {
            return result;
        }
        return null;
    }

    /**
     * Chooses the call by type, ignoring case: "select" runs querySql, "insert" runs
     * execInsertSql, and any other value, including null, runs execSql. A nonzero return from the
     * call is reported as an error.
     */
    private synchronized void runExecute(String fullName, ExecCallback callback, WebAppDatabase.SqlStatement statement) {
        WebAppDatabase db = databases.get(fullName);

        if (db == null) {
            LogUtil.d(TAG, "exec: db closed");
            // Database has been closed.
            String errorMessage = buildErrorJson(ERROR_DB_CLOSED, "Db closed");
            callback.onError(errorMessage);
            return;
        }

        // The same object receives either the error details or the result, so its text is what
        // both onError and onSuccess deliver.
        com.alibaba.fastjson.JSONObject error = new com.alibaba.fastjson.JSONObject();
        if ("select".equalsIgnoreCase(statement.getAction())) {
            if (db.querySql(statement.getSql(), error) != 0) {
                callback.onError(error.toString());
                return;
            }
            callback.onSuccess(error.toString());
        } else if ("insert".equalsIgnoreCase(statement.getAction())) {
            if (db.execInsertSql(statement.getSql(), error) != 0) {
                callback.onError(error.toString());
                return;
            }
            callback.onSuccess(error.toString());
        } else {
            if (db.execSql(statement.getSql(), error) != 0) {
                callback.onError(error.toString());
                return;
            }
            callback.onSuccess(error.toString());
        }
    }

    /**
     * Does nothing when the name is not open, so references can be added only after a successful
     * init.
     */
    public synchronized void addDatabaseRef(String fullName) {
        LogUtil.d(TAG, "addDatabaseRef:" + fullName);
        WebAppDatabase db = databases.get(fullName);
        if (db == null) return;
        db.incrementReference();
    }

    /**
     * When the count reaches zero, the database is removed from the map and closed, so a later
     * exec on that name reports "Db closed"; an unknown name is ignored.
     */
    public synchronized void releaseDatabaseRef(String fullName) {
        WebAppDatabase db = databases.get(fullName);
        if (db == null) return;
        if (db.decrementReference() == 0) {
            LogUtil.d(TAG, "releaseDatabaseRef:" + fullName);
            databases.remove(fullName);
            db.close();
        }
    }

    /**
     * For example, (2, "Db closed") yields a JSON object with code 2 and message "Db closed".
     */
    public String buildErrorJson(final int errorCode, final String errorMessage) {
        JSONObject error = new com.alibaba.fastjson.JSONObject();
        error.put("code", errorCode);
        error.put("message", errorMessage);
        return error.toJSONString();
    }

    /**
     * Uses the same return contract as exec.
     */
    public int multiExec(String fullName, String parameters, final ExecCallback callback) {
        LogUtil.d(TAG, "exec start");
        final WebAppDatabase.SqlBatch params = parseMultiExecParameters(parameters);
        if (params == null) {
            LogUtil.e(TAG, "exec: db bad parameters");
            return ERROR_BAD_PARAMS;
        }

        TaskExecutor.getInstance().execute(() -> {
            WebAppDbManager.this.runMultiExec(fullName, callback, params);
        });

        return 0;
    }

    private synchronized void runMultiExec(String fullName, final ExecCallback callback, WebAppDatabase.SqlBatch sqls) {
        WebAppDatabase db = databases.get(fullName);

        if (db == null) {
            LogUtil.d(TAG, "exec: db closed");
            // Database has been closed.
            String errorMessage = buildErrorJson(ERROR_DB_CLOSED, "Db closed");
            callback.onError(errorMessage);
            return;
        }

        // execMultiSql writes either the error text or the result into this builder, and its
        // contents go to whichever callback fires.
        StringBuilder error = new StringBuilder();
        if (db.execMultiSql(sqls, error) != 0) {
            callback.onError(error.toString());
            return;
        }
        callback.onSuccess(error.toString());
    }

    /**
     * A missing "sqls" array or any entry that fails isValid rejects the whole batch. Entries that
     * are not objects are skipped, so an empty or all-skipped array still returns an empty,
     * non-null batch.
     */
    public final WebAppDatabase.SqlBatch parseMultiExecParameters(String parameters) {
        WebAppDatabase.SqlBatch result = null;
        try {
            com.alibaba.fastjson.JSONObject obj = JSON.parseObject(parameters);
            if (obj == null) {
                LogUtil.e(TAG, "parseMultiExecParameters no json obj");
                return null;
            }
            result = new WebAppDatabase.SqlBatch();
            result.setTransaction(obj.getBoolean("transaction"));
            com.alibaba.fastjson.JSONArray stmts = obj.getJSONArray("sqls");
            if (stmts == null) {
                LogUtil.e(TAG, "parseMultiExecParameters no sqls");
                return null;
            }
            for (Object o: stmts) {
                // Bare strings or numbers in the array are ignored rather than rejected.
                if (!(o instanceof com.alibaba.fastjson.JSONObject)) continue;
                com.alibaba.fastjson.JSONObject s = (com.alibaba.fastjson.JSONObject) o;
                WebAppDatabase.SqlStatement ss = new WebAppDatabase.SqlStatement();
                ss.setSql(s.getString("sql"));
                ss.setAction(s.getString("type"));
                if (!ss.isValid()) {
                    LogUtil.e(TAG, "invalid params:" + s.toJSONString());
                    return null;
                }
                result.addStatement(ss);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "parseMultiExecParameters", e);
            return null;
        }
        return result;
    }

}
