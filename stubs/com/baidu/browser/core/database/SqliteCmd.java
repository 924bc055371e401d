// Stand-in for com.baidu.browser.core.database.SqliteCmd (browser kit: base of the SQL commands (insert, delete, replace, update, select)).
package com.baidu.browser.core.database;

public abstract class SqliteCmd {
    protected String mModule;

    /** The database module (file) the command works on. */
    public String getModule() {
        return mModule;
    }

    /** Runs the command; the row count or id the command reports. */
    public long excuteOnDb(android.database.sqlite.SQLiteDatabase db) {
        return 0L;
    }

    public int queryCountOnDb(android.database.sqlite.SQLiteDatabase db) {
        return 0;
    }
}
