/*
 * Builds a SQLite query step by step through chained setters and then runs it against the table
 * mapped to the model class given to from(). The public query, queryCount, asyncQuery and
 * queryAsyncCount methods hand this builder and its model class to the BdDbManager singleton. The
 * *OnDb methods do the work on a supplied database: they look up the table name, pass every stored
 * clause to SQLiteDatabase.query, and either turn the cursor into model objects with
 * BdDbUtils.processCursor or read one count value. from() must set mModule first, because an empty
 * table name ends each run early.
 */
package com.baidu.browser.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.browser.core.database.callback.BdDbCallBack;
import com.baidu.browser.core.database.callback.BdDbQueryCallBack;
import com.baidu.browser.core.database.callback.BdDbQueryCountCallBack;
import com.baidu.browser.core.database.utils.BdDbUtils;

import java.util.List;

public class Select extends SqliteCmd {
    /**
     * Null, as set by the no-argument constructor, makes SQLite return every column.
     */
    private String[] mColumns; // The columns to return
    private String mWhere; // A filter declaring which rows to return
    private String[] mWhereArgs; // You may include ?s in selection, which will be replaced by the values from selectionArgs, in order that they appear in the selection. The values will be bound as Strings.
    private String mGroupBy; // A filter declaring how to group rows
    private String mHaving; // A filter declare which row groups to include in the cursor
    private String mOrderBy; // How to order the rows
    private boolean mDistinct = false;
    private String mLimit; // Limit the number of returned rows

    public Select(String... columns) {
        this.mColumns = columns;
    }
    
    public Select() {
        this.mColumns = null;
    }

    /**
     * Reports through the callback in order: doOnPreTask, then doOnTaskSucceed with the list or
     * doOnTaskFailed with the exception. When the table name is empty it returns before the
     * callback is called at all.
     */
    public <T extends BdDbDataModel> void asyncQueryOnDb(SQLiteDatabase db, BdDbQueryCallBack callback) {
        String tableName = BdDbManager.getInstance().getTableName(mModule);
        if (TextUtils.isEmpty(tableName)) {
            return;
        }

        List<T> result = null;
        Cursor cursor = null;
        try {
            if (callback != null) {
                callback.doOnPreTask();
            }
            // Clauses go through unchanged, and any left null are simply left out of the SQL by
            // SQLiteDatabase.query.
            cursor = db.query(mDistinct, tableName, mColumns, mWhere, mWhereArgs, mGroupBy, mHaving, mOrderBy, mLimit);
            result = BdDbUtils.processCursor(mModule, cursor);

            if (callback != null) {
                callback.doOnTaskSucceed(result);
            }
        } catch (Exception e) {
            new StringBuilder().append("::asyncQueryOnDb:").append(e);
            if (callback != null) {
                callback.doOnTaskFailed(e);
            }
        } finally {
            // The cursor is closed here whether processing succeeded or threw, and a failing close
            // is only printed, never passed to the callback.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void asyncQuery(BdDbQueryCallBack callback) {
        BdDbManager.getInstance().doAsyncQuery(callback, mModule, this);
    }

    public Select distinct() {
        mDistinct = true;
        return this;
    }

    @Override
    public void excute(BdDbCallBack callback) {
    }

    public Select from(Class<? extends BdDbDataModel> cls) {
        this.mModule = cls;
        return this;
    }

    public Select groupBy(String groupBy) {
        this.mGroupBy = groupBy;
        return this;
    }

    public Select having(String having) {
        this.mHaving = having;
        return this;
    }

    /**
     * Zero or negative values keep any limit set before. For example, limit("5") followed by
     * limit(0) still limits to 5, while limit(20) stores "20".
     */
    public Select limit(int limit) {
        if (limit > 0) {
            return limit(String.valueOf(limit));
        }
        return this;
    }

    public Select limit(String limit) {
        this.mLimit = limit;
        return this;
    }

    public Select orderBy(String orderBy) {
        this.mOrderBy = orderBy;
        return this;
    }
    /**
     * Starts at -1 and keeps that value when the cursor is null or has no rows, so the callback
     * can get -1 as a successful result.
     */
    public void queryAsyncCountOnDb(SQLiteDatabase db, BdDbQueryCountCallBack callback) {
        long result = -1;
        String tableName = BdDbManager.getInstance().getTableName(mModule);
        if (TextUtils.isEmpty(tableName)) {
            return;
        }

        Cursor cursor = null;
        try {
        	if (callback != null) {
        		callback.doOnPreTask();
        	}
        	
            // This replaces the constructor's columns. With groupBy set, SQLite returns one row
            // per group and only the first row's count is read.
            String[] columns = { "count(*) AS count" };
            cursor = db.query(mDistinct, tableName, columns, mWhere, mWhereArgs, mGroupBy, mHaving, mOrderBy, mLimit);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    result = cursor.getLong(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            new StringBuilder().append("::queryAsyncCountOnDb:").append(e);
            if (callback != null) {
                callback.doOnTaskFailed(e);
            }
            // Returning here skips the doOnTaskSucceed call below, so a failed count gets only
            // doOnTaskFailed.
            return;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Reported only when the query did not throw
        if (callback != null) {
            callback.doOnTaskSucceed(result);
        }
    }
    
    /**
     * Synchronous form of the count. It returns -1 for an empty table name, for a query that
     * throws, or when no row comes back, and it swallows exceptions.
     */
    public long queryCountOnDb(SQLiteDatabase db) {
        String tableName = BdDbManager.getInstance().getTableName(mModule);
        if (TextUtils.isEmpty(tableName)) {
            return -1;
        }

        int result = -1;
        Cursor cursor = null;
        try {
            String[] columns = { "count(*) AS count" };
            cursor = db.query(mDistinct, tableName, columns, mWhere, mWhereArgs, mGroupBy, mHaving, mOrderBy, mLimit);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    result = cursor.getInt(0);
                }
                cursor.close();
            }

        } catch (Exception e) {
            new StringBuilder().append("::queryCountOnDb:").append(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    public void queryAsyncCount(BdDbQueryCountCallBack callback) {
    	BdDbManager.getInstance().doAsyncQueryCount(callback, mModule, this);
	}
    public long queryCount() {
    	return BdDbManager.getInstance().doQueryCount(this, mModule);
	}

    public <T extends BdDbDataModel> List<T> query() {
        return BdDbManager.getInstance().doQuery(this, mModule);
    }

     /**
      * Returns null when the table name is empty or the query or cursor processing throws.
      * Otherwise it returns whatever processCursor built.
      */
     public <T extends BdDbDataModel> List<T> queryOnDb(SQLiteDatabase db) {
	     String tableName = BdDbManager.getInstance().getTableName(mModule);
	     if (TextUtils.isEmpty(tableName)) {
	         return null;
	     }
	
	     List<T> list = null;
	     Cursor cursor = null;
	     try {
	
	         cursor = db.query(mDistinct, tableName, mColumns, mWhere, mWhereArgs, mGroupBy, mHaving, mOrderBy, mLimit);
	         list = BdDbUtils.processCursor(mModule, cursor);
	     } catch (Exception e) {
	         new StringBuilder().append("::queryOnDb:").append(e);
	     } finally {
	         if (cursor != null) {
	             try {
	                 cursor.close();
	             } catch (Exception e) {
	                 e.printStackTrace();
	             }
	         }
	     }
	     return list;
	 }



    @Override
    public void toSql() {
    }

    /**
     * A null condition keeps the earlier filter. Otherwise both the where text and its arguments
     * are replaced, with the arguments copied into a new array in the condition's order to match
     * its ?s.
     */
    public Select where(Condition co) {
        if (co == null) {
            return this;
        }
        
        this.mWhere = co.toWhereCondition();
        this.mWhereArgs = new String[co.getArgs().size()];
        co.getArgs().copyInto(this.mWhereArgs);
        return this;
    }

}
