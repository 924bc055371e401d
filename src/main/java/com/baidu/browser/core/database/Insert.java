/*
 * Inserts rows into the table mapped to a model class set by into. The rows come from a list of
 * models, one model, or a ContentValues object, chosen by the constructor. excute stores the
 * callback and passes the command to BdDbManager. excuteOnDb writes the rows and returns the last
 * row id.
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
 *         insert操作
 * 
 */
public class Insert extends SqliteCmd {

    /**
     * Copies the models into a new list, so later changes to the caller's list do not affect this
     * command.
     */
    public Insert(List<? extends BdDbDataModel> aEntities) {
        mEntities = new ArrayList<BdDbDataModel>();

        for (BdDbDataModel bdDbDataModel : aEntities) {
            mEntities.add(bdDbDataModel);
        }
    }

    /**
     * 基本数据库操作
     */
    @Override
    public void excute(BdDbCallBack aCallback) {
        mCallback = aCallback;
        BdDbManager.getInstance().excuteSql(this, mModule);
    }

    @Override
    public long excuteOnDb(SQLiteDatabase aDb) {
        String tabName = BdDbManager.getInstance().getTableName(mModule);
        if (TextUtils.isEmpty(tabName)) {
            return -1;
        }

        // Stays -1 when no row is written; after a list, it holds the id of the last row
        // attempted.
        long insertID = -1;
        if (mCallback != null) {
            mCallback.doPreTask();
        }

        // 如果是插入多条数据
        if (mEntities != null) {
            // A row that throws reports doOnTaskFailed and the loop carries on with the rest, so
            // one call may report both failures and a final success.
            for (BdDbDataModel bdDbDataModel : mEntities) {
                ContentValues val = bdDbDataModel.toContentValues();
                try {
                    // SQLiteDatabase.insert returns -1 when it catches its own SQL error, and that
                    // case does not reach the catch below.
                    insertID = aDb.insert(tabName, null, val);
                } catch (Exception e) {
                    new StringBuilder().append("::excuteOnDb:").append(e);
                    if (mCallback != null) {
                        mCallback.doOnTaskFailed(e);
                    }
                }

            }
            // The list is emptied after one run, so running again inserts nothing and reports -1.
            mEntities.clear();
        } else if (mEntity != null) {
            try {
                insertID = aDb.insert(tabName, null, mEntity.toContentValues());
            } catch (Exception e) {
                new StringBuilder().append("::excuteOnDb:").append(e);
                if (mCallback != null) {
                    mCallback.doOnTaskFailed(e);
                }
            }
        } else if (mContentValues != null) {
            try {
                insertID = aDb.insert(tabName, null, mContentValues);
            } catch (Exception e) {
                new StringBuilder().append("::excuteOnDb:").append(e);
                if (mCallback != null) {
                    mCallback.doOnTaskFailed(e);
                }
            }
        }

        // Called even after failures, with the last row id cast to int.
        if (mCallback != null) {
            mCallback.doOnTaskSucceed((int) insertID); // TODO 会溢出吗？ FIXME
        }

        return insertID;
    }

    public Insert(ContentValues aCv) {
        mContentValues = aCv;
    }

    public Insert(BdDbDataModel aEntity) {
        mEntity = aEntity;
    }

    /**
     * into函数
     * 
     * @param aModule 对应数据库
     * @return
     */
    public Insert into(Class<? extends BdDbDataModel> aModule) {
        mModule = aModule;

        return this;
    }

    /**
     * 转换到Sql
     */
    @Override
    public void toSql() {
        // 不需要实现
    }

    /**
     * Only one source is used, chosen in this order: the entity list, the single entity, then the
     * ContentValues.
     */
    private BdDbCallBack mCallback;
    private List<BdDbDataModel> mEntities = null;
    private ContentValues mContentValues = null;
    private BdDbDataModel mEntity = null;
}
