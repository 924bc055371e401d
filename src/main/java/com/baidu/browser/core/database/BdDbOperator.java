/*
 * Builds and opens one SQLite database file and runs the table creation and commands of its data
 * models against it. creatTable reads the BdTable annotation and the BdDbColumn annotations on the
 * model's declared fields, builds one CREATE TABLE statement, then adds single-column and
 * multi-column indexes. onCreate and onUpgrade pass the schema work to the version manager that
 * BdDbManager holds for this file name. Reads use getReadableDatabase on the caller's thread or on
 * a new thread. Writes go through one writable connection that is cached in this helper.
 */
package com.baidu.browser.core.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.browser.core.database.annotation.BdDbColumn;
import com.baidu.browser.core.database.annotation.BdTable;
import com.baidu.browser.core.database.callback.BdDbQueryCallBack;
import com.baidu.browser.core.database.callback.BdDbQueryCountCallBack;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class BdDbOperator extends SQLiteOpenHelper {

    /**
     * Opened the first time getWriteableDb succeeds and then reused by every later write; it stays
     * null while opening keeps failing.
     */
    private SQLiteDatabase mWritealbeDb = null;

    // default version is 0
    private int mVersionCode = 0;
    private String mFileName;
    private Context mContext;

    /**
     * The constructor for default DB
     * 
     * @param filename
     * @param context
     * @param version
     */
    public BdDbOperator(String filename, Context context, int version) {
        // No CursorFactory is passed, so cursors use the platform default; version is the schema
        // version that SQLiteOpenHelper compares against the file to choose onCreate, onUpgrade or
        // onDowngrade.
        super(context, filename, null, version);
        // Runs before any connection is opened, so the write-ahead logging setting applies from
        // the first open.
        setDefaultOptions();
        mVersionCode = version;
        mFileName = filename;
        mContext = context;
    }

    /**
     * create index of sqlite
     * 
     * @param idxes
     * @param tableName
     * @param db
     */
    private void creatIndex(Vector<Pair<String, String>> idxes, String tableName, SQLiteDatabase db) {

        // Each pair holds the column name first and the index name second; a failing statement is
        // caught, so the remaining indexes are still tried.
        for (Pair<String, String> pair : idxes) {
            // Example: the pair ("url", "idx_url") on table t gives CREATE INDEX IF NOT EXISTS
            // idx_url ON t (url);
            String sqlBuilder = "CREATE INDEX IF NOT EXISTS " + pair.second + " ON " + tableName + " (" + pair.first
                    + ");";

            try {
                db.execSQL(sqlBuilder);
            } catch (Exception e) {
                new StringBuilder().append("::creatIndex:").append(e);
            }
        }
    }

    /**
     * create multi-column indexes of sqlite
     * 
     * @param idxGrops
     * @param tableName
     * @param db
     */
    private void creatIndexGroups(HashMap<String, Vector<String>> idxGrops, String tableName, SQLiteDatabase db) {
        // Each key is an index name and its value lists that index's columns in the order
        // creatTable added them.
        for (String key : idxGrops.keySet()) {
            Vector<String> strings = idxGrops.get(key);
            // Skips a null index name or a null column list instead of building an invalid
            // statement.
            if (key == null || strings == null) {
                continue;
            }

            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("CREATE INDEX IF NOT EXISTS ");
            sqlBuilder.append(key);
            sqlBuilder.append(" ON ");
            sqlBuilder.append(tableName);
            sqlBuilder.append(" (");
            // Joins the columns with ", "; for example, the group g with columns a and b gives
            // CREATE INDEX IF NOT EXISTS g ON t (a, b);
            for (int i = 0; i < strings.size(); i++) {
                sqlBuilder.append(strings.elementAt(i));
                if (i < strings.size() - 1)
                    sqlBuilder.append(", ");
            }
            sqlBuilder.append(");");

            // A failing group is caught here, so it does not stop the other groups or undo the
            // table.
            try {
                db.execSQL(sqlBuilder.toString());
            } catch (Exception e) {
                new StringBuilder().append("::creatIndexGroups:").append(e);
            }
        }
    }

    /**
     * Create table in the current database.
     * 
     * @param aModuleClass the class of the data model whose BdTable annotation gives the
     *            corresponding table's name.
     */
    public void creatTable(Class<? extends BdDbDataModel> aModuleClass, SQLiteDatabase db) {
        // Any failure below is rethrown as a RuntimeException, so a failure inside onCreate or
        // onUpgrade stops that open instead of being ignored.
        try {
            StringBuilder sqlBuilder = new StringBuilder();

            // Without a BdTable annotation, or with an empty table name, the method returns and
            // creates nothing.
            BdTable bdT = BdDbManager.getInstance().getAnnotation(aModuleClass);
            if (bdT == null) {
                return;
            }

            if (TextUtils.isEmpty(bdT.name())) {
                return;
            }

            // idxes collects (column, index name) pairs, pks the columns of the composite primary
            // key, and idxGrops maps each index-group name to its columns; all of them are filled
            // during the field loop and used once the table exists.
            Vector<Pair<String, String>> idxes = new Vector<Pair<String, String>>();
            Vector<String> pks = new Vector<String>();
            String pkName = null;
            HashMap<String, Vector<String>> idxGrops = new HashMap<String, Vector<String>>();

            sqlBuilder.append("CREATE TABLE IF NOT EXISTS ");
            sqlBuilder.append(bdT.name());
            sqlBuilder.append(" (");

            // Only fields declared on this class are read, not inherited ones, and columns follow
            // the order that getDeclaredFields returns.
            Field[] fields = aModuleClass.getDeclaredFields();
            if (fields != null) {
                for (int i = 0; i < fields.length; i++) {
                    BdDbColumn bdC = fields[i].getAnnotation(BdDbColumn.class);
                    if (bdC == null) {
                        continue;
                    }

                    if (TextUtils.isEmpty(bdC.name())) {
                        continue;
                    }

                    if (bdC.type() == null) {
                        continue;
                    }

                    // Fields with no BdDbColumn annotation, an empty column name or a null type
                    // are skipped and get no column.
                    String type = getType(bdC.type());
                    sqlBuilder.append(bdC.name());
                    sqlBuilder.append(" ");
                    sqlBuilder.append(type);
                    sqlBuilder.append(" ");

                    if (bdC.primaryKey()) {
                        sqlBuilder.append("PRIMARY KEY ");
                        if (bdC.autoIncrement()) {
                            sqlBuilder.append("AUTOINCREMENT ");
                        }
                    }

                    // Constraints are appended as plain words in a fixed order: PRIMARY KEY,
                    // AUTOINCREMENT, NOT NULL, UNIQUE, then DEFAULT.
                    if (bdC.notNull())
                        sqlBuilder.append("NOT NULL ");
                    if (bdC.unique())
                        sqlBuilder.append("UNIQUE ");
                    // defaultText is appended without quotes, so a text default must carry its own
                    // SQL quoting. Numeric defaults apply only to INTEGER, LONG and FLOAT, and
                    // SHORT or BLOB columns never get a DEFAULT clause.
                    if (bdC.hasDefault()) {
                        if (type.equals("TEXT")) {
                            if (bdC.defaultText() != null) {
                                sqlBuilder.append("DEFAULT ");
                                sqlBuilder.append(bdC.defaultText());
                                sqlBuilder.append(" ");
                            }
                        } else if (type.equals("INTEGER") || type.equals("LONG") || type.equals("FLOAT")) {
                            sqlBuilder.append("DEFAULT ");
                            sqlBuilder.append(bdC.defaultValue());
                            sqlBuilder.append(" ");
                        }
                    }

                    // Each column ends with ", "; the trailing comma after the last column is
                    // removed once the loop finishes.
                    sqlBuilder.append(", ");

                    if (bdC.index() && !TextUtils.isEmpty(bdC.indexName())) {
                        idxes.add(new Pair<String, String>(bdC.name(), bdC.indexName()));
                    }

                    // A column may belong to several index groups, and each group name gathers its
                    // columns across all fields.
                    if (bdC.indexGroups() != null) {
                        for (int j = 0; j < bdC.indexGroups().length; j++) {
                            Vector<String> names = idxGrops.get(bdC.indexGroups()[j]);
                            if (names != null) {
                                names.add(bdC.name());
                            } else {
                                Vector<String> new_names = new Vector<String>();
                                new_names.add(bdC.name());
                                idxGrops.put(bdC.indexGroups()[j], new_names);
                            }
                        }
                    }

                    // Every column with a non-empty primaryKeyGroup joins a single composite key,
                    // and the name from the last such column becomes the constraint name.
                    if (bdC.primaryKeyGroup() != null && !bdC.primaryKeyGroup().equals("")) {
                        pks.add(bdC.name());
                        pkName = bdC.primaryKeyGroup();
                    }
                }

                // Deletes only the comma of the final ", ". Example: id INTEGER PRIMARY KEY
                // AUTOINCREMENT , name TEXT NOT NULL , becomes ... name TEXT NOT NULL  followed
                // later by );
                sqlBuilder.delete(sqlBuilder.length() - 2, sqlBuilder.length() - 1);

                // Adds a table-level UNIQUE (a, b) constraint over the column names listed in the
                // BdTable annotation.
                if (bdT.uniqueGroup() != null && bdT.uniqueGroup().length > 0) {
                    String[] unique_id = bdT.uniqueGroup();
                    sqlBuilder.append(", UNIQUE (");

                    for (int i = 0; i < unique_id.length; i++) {
                        sqlBuilder.append(unique_id[i]);
                        if (i < unique_id.length - 1)
                            sqlBuilder.append(", ");
                    }

                    sqlBuilder.append(")");
                }

                // Example: columns a and b with primaryKeyGroup pk give , CONSTRAINT pk PRIMARY
                // KEY (a, b).
                if (pkName != null && !pkName.equals("") && pks.size() > 0) {
                    sqlBuilder.append(", CONSTRAINT ");
                    sqlBuilder.append(pkName);
                    sqlBuilder.append(" PRIMARY KEY (");

                    for (int i = 0; i < pks.size(); i++) {
                        sqlBuilder.append(pks.get(i));
                        if (i < pks.size() - 1)
                            sqlBuilder.append(", ");
                    }

                    sqlBuilder.append(")");
                }

                sqlBuilder.append(");");
            }

            // A null db falls back to the cached writable connection. Inside onCreate or
            // onUpgrade, pass their db instead, because opening the database again from there
            // throws IllegalStateException for recursive access.
            if (db == null) {
                if ((db = getWriteableDb()) == null) {
                    return;
                }
            }
            // The table must exist before its indexes are created, so this statement runs first.
            db.execSQL(sqlBuilder.toString());
            // 创建相关索引
            creatIndex(idxes, bdT.name(), db);
            creatIndexGroups(idxGrops, bdT.name(), db);

        } catch (Exception e) {
            new StringBuilder().append("::creatTable:").append(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Open the connection for current database, and this function will handle the create/upgrade
     * operation for the database.
     * 
     * @param aCmd the concrete instance for the operation.
     * @param aCallBack the interface of task callback.
     */
    public void doAsyncQuery(final BdDbQueryCallBack aCallBack, final Select aCmd) {
        // Starts a new thread on each call; opening the database on that thread may run onCreate
        // or onUpgrade. On an open failure the exception is caught and this method does not call
        // the callback.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // getReadableDatabase still returns a writable database when it can be opened
                    // that way.
                    SQLiteDatabase db = getReadableDatabase();
                    aCmd.asyncQueryOnDb(db, aCallBack);
                } catch (Exception e) {
                    new StringBuilder().append(" open exception: error: ").append(e);
                }
            }
        }).start();
    }

    /**
     * Open the connection for current database, and this function will handle the create/upgrade
     * operation for the database.
     * 
     * @param aCmd the concrete instance for the query operation.
     * @param aCallBack the interface of task callback.
     */
    public void doAsyncQueryCount(final BdDbQueryCountCallBack aCallBack, final Select aCmd) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    SQLiteDatabase db = getReadableDatabase();
                    aCmd.queryAsyncCountOnDb(db, aCallBack);
                } catch (Exception e) {
                    new StringBuilder().append(" open exception: error: ").append(e);
                }
            }
        }).start();
    }

    /**
     * Open the connection for current database, and this function will handle the create/upgrade
     * operation for the database.
     * 
     * @param aCmd the concrete instance for the operation.
     */
    public void doAsyncTask(SqliteCmd aCmd) {
        // Unlike the query methods, this one starts no thread and runs the command on the calling
        // thread.
        if (aCmd == null) {
            return;
        }

        try {
            // Uses the shared cached connection; if it cannot be opened, the command is dropped
            // without notice.
            SQLiteDatabase wriDb = getWriteableDb();
            if (wriDb == null) {
                return;
            }

            // Only Delete, Insert, Update and Replace are run; any other SqliteCmd subclass is
            // silently ignored.
            if (aCmd instanceof Delete) {
                Delete t = (Delete) aCmd;
                t.excuteOnDb(wriDb);
            } else if (aCmd instanceof Insert) {
                Insert t = (Insert) aCmd;
                t.excuteOnDb(wriDb);
            } else if (aCmd instanceof Update) {
                Update t = (Update) aCmd;
                t.excuteOnDb(wriDb);
            } else if (aCmd instanceof Replace) {
                Replace t = (Replace) aCmd;
                t.excuteOnDb(wriDb);
            }

        } catch (Exception e) {
            new StringBuilder().append("::open Exception:").append(e);
        }
    }

    /**
     * Performe the qqueury operation.
     * @param select
     * @return
     */
    public <T extends BdDbDataModel> List<T> doQuery(Select select) {
        // Runs on the caller's thread, so the first call may also perform database creation or
        // upgrade.
        try {
            SQLiteDatabase db = getReadableDatabase();

            return select.queryOnDb(db);
        } catch (Exception e) {
            new StringBuilder().append(" open exception: error: ").append(e);
        }

        // A null result means that opening the database or running the query threw an exception.
        return null;
    }

    /**
     * Performe the qqueury operation.
     * @param aCmd
     * @return
     */
    public long doQueryCount(Select aCmd) {
        try {
            SQLiteDatabase db = getReadableDatabase();

            return aCmd.queryCountOnDb(db);
        } catch (Exception e) {
            new StringBuilder().append(" open exception: error: ").append(e);
        }

        // -1 marks a failure, since a real count is never negative.
        return -1;
    }

    /**
     * get the current db for writeable
     * @return
     */
    public synchronized SQLiteDatabase getWriteableDb() {
        // synchronized, so threads that open at the same time share one connection instead of
        // racing to assign the field.
        try {
            if (mWritealbeDb == null) {
                mWritealbeDb = getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        // Errors as well as exceptions are caught and printed, so callers must handle a null
        // return.
        return mWritealbeDb;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // The version manager is looked up by this helper's file name; if none is registered,
        // onCreate does nothing and the database is left empty.
        BdDbVersionManager mgr = BdDbManager.getInstance().getVersionManager(mFileName);
        try {
            if (mgr != null) {
                mgr.mController.onCreate(mgr.mVersionCode, db, mFileName);
            }
        } catch (Exception e) {
            new StringBuilder().append(" open exception: error: ").append(e);
            // Rethrowing lets SQLiteOpenHelper fail the open, so the new version number is not
            // recorded for a schema that was never built.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BdDbVersionManager mgr = BdDbManager.getInstance().getVersionManager(mFileName);
        try {
            if (mgr != null) {
                mgr.mController.onUpgrade(oldVersion, newVersion, db, mFileName);
            }
        } catch (Exception e) {
            new StringBuilder().append(" open exception: error: ").append(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Convert our type to the database type.
     * 
     * @param type
     * @return
     */
    private String getType(BdDbColumn.TYPE type) {
        // SHORT and LONG are passed to SQLite unchanged as type names, and any TYPE value not
        // listed here becomes TEXT.
        switch (type) {
            case INTEGER:
                return "INTEGER";
            case FLOAT:
                return "FLOAT";
            case LONG:
                return "LONG";
            case SHORT:
                return "SHORT";
            case BLOB:
                return "BLOB";
            default:
                return "TEXT";
        }
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Opening with a version lower than the file's version always fails instead of falling
        // back to a downgrade path.
        throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }

    @SuppressLint("NewApi")
    public void setDefaultOptions() {
        // Needs API 16, which the SuppressLint annotation acknowledges; write-ahead logging lets
        // reads on other connections run while a write is in progress.
        setWriteAheadLoggingEnabled(true);
    }

}
