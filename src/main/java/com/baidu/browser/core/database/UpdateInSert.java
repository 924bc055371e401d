/*
 * Writes rows as an upsert: each row is first updated where its key fields match, and is inserted
 * when no existing row was changed. The row data comes from a list of models, a single model or
 * raw ContentValues, and by() names the key columns that build the shared where clause. excute
 * stores the callback and hands this command to BdDbManager.excuteSql, while excuteOnDb performs
 * the writes on a given database. It returns, and reports, the number of rows updated.
 */
package com.baidu.browser.core.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.browser.core.database.callback.BdDbCallBack;

import java.util.List;

public class UpdateInSert extends SqliteCmd {
    private List<BdDbDataModel> mEntities = null;
    private ContentValues mContentValues = null;
    private BdDbDataModel mEntity = null;
    private BdDbCallBack mCallback;
    
    private String mWhere;
    /**
     * Key column names. mWhere is built from them once in by(), and mWhereArgs is rebuilt from
     * each row before its update.
     */
    private String[] mFields;
    private String[] mWhereArgs;

    public UpdateInSert(Class<? extends BdDbDataModel> cls) {
        mModule = cls;
    }

    public UpdateInSert set(ContentValues values) {
        this.mContentValues = values;
        return this;
    }

    public UpdateInSert set(List<BdDbDataModel> entities) {
        this.mEntities = entities;
        return this;
    }

    public UpdateInSert set(BdDbDataModel entity) {
        this.mEntity = entity;
        return this;
    }
    
    /**
     * Joins the fields as "name=?" parts with " AND ". For example, {"url","title"} gives "url=?
     * AND title=?", and an empty array gives "".
     */
    private void generateWhere() {
    	StringBuilder sb = new StringBuilder();
    	if (mFields != null) {
	    	for (int i = 0; i < mFields.length; i++) {
	    		sb.append(mFields[i] + "=?");
	    		if (i < mFields.length -1) {
	    			sb.append(" AND ");
	    		}
	    	}
    	}
    	mWhere = sb.toString();
    }
    
    /**
     * A null array keeps the earlier fields. Without any call, mWhere stays null, and
     * SQLiteDatabase.update then matches every row in the table.
     */
    public UpdateInSert by(String[] fields) {
    	if (fields == null) {
    		return this;
    	}
    	mFields = fields;
    	generateWhere();
    	return this;
    }
    
    /**
     * Each ? is filled with that row's own value for the key column, so the same where text picks
     * a different row for each model. When mFields is null, the earlier mWhereArgs are left in
     * place.
     */
    private void generateArgs(ContentValues values) {
    	if (mFields != null) {
    		mWhereArgs = new String[mFields.length];
	    	for (int i = 0; i < mFields.length; i++) {
	    		mWhereArgs[i] = values.getAsString(mFields[i]);
	    	}
    	}
    }

    @Override
    public void excute(BdDbCallBack callback) {
        // Kept in a field because excuteOnDb gets only the database and still has to report to
        // this callback.
        this.mCallback = callback;
        BdDbManager.getInstance().excuteSql(this, mModule);
    }

    @Override
    public long excuteOnDb(SQLiteDatabase db) {
        // Only updated rows are counted. For example, three models where two each update one row
        // and one is inserted give 2.
        int result = 0;
        String tableName = BdDbManager.getInstance().getTableName(mModule);
        if (TextUtils.isEmpty(tableName)) {
            return result;
        }

        try {
            if (mCallback != null) {
                mCallback.doPreTask();
            }
            
            int updateCount = 0;
            
            // Only the first non-null source is written, checked in the order list, then single
            // model, then ContentValues.
            if (mEntities != null) {
                for (BdDbDataModel en : mEntities) {
                    ContentValues cv = en.toContentValues();
                    // Failures are caught per model, so one bad row reports doOnTaskFailed while
                    // the loop goes on with the rest.
                    try {
                    	generateArgs(cv);
                        updateCount = db.update(tableName, cv, mWhere, mWhereArgs);
                        // A count of zero means no row matched the keys, so the row is inserted
                        // instead. The insert's return value is not checked.
                        if (updateCount <= 0) {
                            db.insert(tableName, null, cv);
                        } else {
                        	result += updateCount; 
                        }
                    } catch (Exception e) {
                        new StringBuilder().append("::excuteOnDb:").append(e);
                        if (mCallback != null) {
                            mCallback.doOnTaskFailed(e);
                        }
                    }
                }
            } else if (mEntity != null) {
                try {
                    ContentValues cv = mEntity.toContentValues();
                    generateArgs(cv);
                    updateCount = db.update(tableName, cv, mWhere, mWhereArgs);
                    if (updateCount <= 0) {
                        db.insert(tableName, null, cv);
                    } else {
                    	result += updateCount; 
                    }
                } catch (Exception e) {
                    new StringBuilder().append("::excuteOnDb:").append(e);
                    if (mCallback != null) {
                        mCallback.doOnTaskFailed(e);
                    }
                }
            } else if (mContentValues != null) {
                try {
                	generateArgs(mContentValues);
                    updateCount = db.update(tableName, mContentValues, mWhere, mWhereArgs);
                    if (updateCount <= 0) {
                        db.insert(tableName, null, mContentValues);
                    } else {
                    	result += updateCount; 
                    }
                } catch (Exception e) {
                    new StringBuilder().append("::excuteOnDb:").append(e);
                    if (mCallback != null) {
                        mCallback.doOnTaskFailed(e);
                    }
                }
            }

            // This is still called after any per-row failures were reported, so one run can
            // produce both failure and success callbacks.
            if (mCallback != null) {
                mCallback.doOnTaskSucceed(result);
            }
        } catch (Exception e) {
            new StringBuilder().append("::excuteOnDb:").append(e);
            if (mCallback != null) {
                mCallback.doOnTaskFailed(e);
            }
        }

        return result;
    }

    @Override
    public void toSql() {
    }

}
