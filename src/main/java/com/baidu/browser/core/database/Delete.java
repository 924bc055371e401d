/*
 * Deletes rows from the table mapped to a data model class. The class is set by from, and the rows
 * are chosen by where with a single Condition or a list of them. excute stores the callback and
 * passes the command to BdDbManager. excuteOnDb then runs the deletes and reports to the callback.
 */
package com.baidu.browser.core.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.browser.core.database.callback.BdDbCallBack;

import java.util.List;

/**
 * 
 * delete操作
 * 
 */
public class Delete extends SqliteCmd {

    /**
     * When set, excuteOnDb runs one delete for each condition and ignores any selection set
     * earlier by where(Condition).
     */
    private List<Condition> mConditions = null;
    private String mWhere;
    private String[] mWhereArgs;
    private BdDbCallBack mCallback;

    @Override
    public void excute(BdDbCallBack aCallBack) {
        // The callback must be stored before the hand-off, because excuteOnDb reads it.
        mCallback = aCallBack;

        BdDbManager.getInstance().excuteSql(this, mModule);
    }

    @Override
    public long excuteOnDb(SQLiteDatabase aDb) {

        // Returns 0 without calling the callback when the model class maps to no table name.
        String tabName = BdDbManager.getInstance().getTableName(mModule);
        if (TextUtils.isEmpty(tabName)) {
            return 0;
        }

        int delCount = 0;
        try {

            if (mCallback != null) {
                mCallback.doPreTask();
            }

            // Each condition overwrites mWhere and mWhereArgs and runs its own delete, and the
            // counts are added. Example: conditions removing 2 and 3 rows give 5. An exception
            // partway stops the loop, and rows already deleted stay deleted.
            if (mConditions != null && mConditions.size() > 0) {
                for (Condition condition : mConditions) {
                    where(condition);

                    delCount += aDb.delete(tabName, mWhere, mWhereArgs);
                }
            } else {
                // With no condition at all, mWhere is null, and SQLiteDatabase.delete then removes
                // every row in the table.
                delCount = aDb.delete(tabName, mWhere, mWhereArgs);
            }

            if (mCallback != null) {
                mCallback.doOnTaskSucceed(delCount);
            }

        } catch (Exception e) {
            new StringBuilder().append("::excuteOnDb:").append(e);

            if (mCallback != null) {
                mCallback.doOnTaskFailed(e);
            }

        }

        return delCount;

    }

    /**
     * 转换Sql
     */
    @Override
    public void toSql() {
        // 不需要实现
    }

    /**
     * where操作
     * 
     */
    public Delete where(Condition aCondition) {
        if (aCondition == null) {
            return this;
        }

        // Copies the text and the arguments at call time, so changes to the Condition after this
        // call are not seen.
        mWhere = aCondition.toWhereCondition();

        mWhereArgs = new String[aCondition.getArgs().size()];
        aCondition.getArgs().copyInto(mWhereArgs);

        return this;
    }

    /**
     * 
     * @param aConditions
     * @return
     */
    public Delete where(List<Condition> aConditions) {
        // The list is stored as given, not copied, so it is read only when the command runs.
        mConditions = aConditions;

        return this;
    }

    /**
     * 
     * form操作
     * 
     * @param aModule 对应数据库
     * @return
     */
    public Delete from(Class<? extends BdDbDataModel> aModule) {
        mModule = aModule;

        return this;
    }
}
