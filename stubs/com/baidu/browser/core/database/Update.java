// Stand-in for com.baidu.browser.core.database.Update (browser kit: an SQL update command): sets the
// given values on the rows of the model's table that match the where clause.
package com.baidu.browser.core.database;

public class Update extends SqliteCmd {
    private final android.content.ContentValues values;
    private final String where;
    private final String[] whereArgs;
    private com.baidu.browser.core.database.callback.BdDbCallBack callback;

    public Update(Class<? extends BdDbDataModel> module, android.content.ContentValues values, String where, String[] whereArgs) {
        this.mModule = module;
        this.values = values;
        this.where = where;
        this.whereArgs = whereArgs;
    }

    @Override
    public void excute(com.baidu.browser.core.database.callback.BdDbCallBack callback) {
        this.callback = callback;
        BdDbManager.getInstance().excuteSql(this, mModule);
    }

    @Override
    public void toSql() {
        // the statement is built by SQLiteDatabase.update from the values
    }

    @Override
    public long excuteOnDb(android.database.sqlite.SQLiteDatabase db) {
        String table = BdDbManager.getInstance().getTableName(mModule);
        if (table == null || table.isEmpty()) {
            return -1;
        }
        if (callback != null) {
            callback.doPreTask();
        }
        try {
            int n = db.update(table, values, where, whereArgs);
            if (callback != null) {
                callback.doOnTaskSucceed(n);
            }
            return n;
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.doOnTaskFailed(e);
            }
            return -1;
        }
    }
}
