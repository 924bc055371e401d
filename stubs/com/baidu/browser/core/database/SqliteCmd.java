// Stand-in for com.baidu.browser.core.database.SqliteCmd (browser kit: base of the SQL commands
// (insert, delete, replace, update, select) on a data model's table).
package com.baidu.browser.core.database;

public abstract class SqliteCmd {
    /** The data model class (a BdDbDataModel) the command works on. */
    @SuppressWarnings("rawtypes")
    protected Class mModule;

    @SuppressWarnings("unchecked")
    public Class<? extends BdDbDataModel> getModule() {
        return mModule;
    }

    /** Queues the command on the database thread; the callback hears how it went. */
    public abstract void excute(com.baidu.browser.core.database.callback.BdDbCallBack callback);

    /** Builds the command's SQL. */
    public abstract void toSql();

    /** Runs the command; the row count or id it reports. A command that only reads runs nothing: -1. */
    public long excuteOnDb(android.database.sqlite.SQLiteDatabase db) {
        return -1;
    }

    /** The number of rows the command selects; -1 for commands that select none. */
    public long queryCountOnDb(android.database.sqlite.SQLiteDatabase db) {
        return -1;
    }
}
