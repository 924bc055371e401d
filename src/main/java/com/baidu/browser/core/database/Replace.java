/*
 * Writes rows with SQLite REPLACE into the table mapped to a model class set by into. A row that
 * clashes with an existing primary or unique key replaces the old row. Its sources, its callback
 * order and its return value match Insert: a list of models, one model or a ContentValues object,
 * with the last row id returned.
 */
package com.baidu.browser.core.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.browser.core.database.callback.BdDbCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * REPLACE Commond class
 *
 */
public class Replace extends SqliteCmd {

    /**
     * The models are copied into a new list that this command owns.
     */
    public Replace(List<? extends BdDbDataModel> aEntities) {
        mEntities = new ArrayList<BdDbDataModel>();

        for (BdDbDataModel bdDbDataModel : aEntities) {
            mEntities.add(bdDbDataModel);
        }
    }

    @Override
    public void excute(BdDbCallBack aCallback) {
        mCallback = aCallback;
        BdDbManager.getInstance().excuteSql(this, mModule);
    }

    @Override
    public void toSql() {
    }

    @Override
    public long excuteOnDb(SQLiteDatabase db) {
        String tabName = BdDbManager.getInstance().getTableName(mModule);
        if (TextUtils.isEmpty(tabName)) {
            return -1;
        }

        // Stays -1 if the table name exists but no source is set or every write fails.
        long insertID = -1;
        if (mCallback != null) {
            mCallback.doPreTask();
        }

        // 如果是插入多条数据
        if (mEntities != null) {
            // Unlike Insert, the list is not cleared afterwards, so running the same command again
            // writes the rows again.
            for (BdDbDataModel bdDbDataModel : mEntities) {
                ContentValues val = bdDbDataModel.toContentValues();

                try {
                    // SQLiteDatabase.replace also returns -1 when it handles a SQL error itself.
                    insertID = db.replace(tabName, null, val);
                } catch (Exception e) {
                    new StringBuilder().append("::excuteOnDb:").append(e);
                    if (mCallback != null) {
                        mCallback.doOnTaskFailed(e);
                    }

                }

            }
        } else if (mEntity != null) {
            try {
                insertID = db.replace(tabName, null, mEntity.toContentValues());
            } catch (Exception e) {
                new StringBuilder().append("::excuteOnDb:").append(e);
                if (mCallback != null) {
                    mCallback.doOnTaskFailed(e);
                }

            }
        } else if (mContentValues != null) {
            try {
                insertID = db.replace(tabName, null, mContentValues);
            } catch (Exception e) {
                new StringBuilder().append("::excuteOnDb:").append(e);
                if (mCallback != null) {
                    mCallback.doOnTaskFailed(e);
                }

            }
        }
        // Success is reported even when some rows failed; the callback gets the last row id cast
        // to int.
        if (mCallback != null) {
            mCallback.doOnTaskSucceed((int) insertID);
        }
        return insertID;
    }

    /**
     * into操作
     * 
     * @param aModule 对应数据库
     * @return
     */
    public Replace into(Class<? extends BdDbDataModel> aModule) {
        mModule = aModule;
        return this;
    }

    /**
     * The list takes priority, then the single entity, then the ContentValues.
     */
    private List<BdDbDataModel> mEntities = null;
    private ContentValues mContentValues = null;
    private BdDbDataModel mEntity = null;
    private BdDbCallBack mCallback;

}
