/*
 * Base for DAOs on the tools database: each constructor derives the database name from the user
 * and makes sure one helper for that name sits in the shared helpers map.
 */
package app.db;

import com.baidu.hi.logic.SqliteCipherLogic;
import com.baidu.hi.utils.LogUtil;

public abstract class ToolsDBUtil<T> extends BaseDao<T> {
    public static final String TAG = "ToolsDBUtil";

    public ToolsDBUtil(String user, String password) {
        // The class lock makes the check and put atomic; a later instance for the same user reuses
        // the existing helper, and its password goes unused.
        synchronized (ToolsDBUtil.class) {
            dbName = SqliteCipherLogic.getToolsDbName(user);
            if ((ToolsDbHelper) helpers.get(dbName) == null) {
                LogUtil.d(TAG, "CipherDB::ToolsDBUtil databaseName: " + dbName);
                ToolsDbHelper toolsDbHelper = new ToolsDbHelper(dbName, password);
                helpers.put(dbName, toolsDbHelper);
            }
        }
    }
}
