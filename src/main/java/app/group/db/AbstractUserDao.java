/*
 * Base for per-user DAOs: the constructor derives the database name from the user id and, under a
 * lock, registers one GroupAppCacheHelper per name in the shared helpers map.
 */
package app.group.db;

import app.db.BaseDao;
import app.db.MsgDatabaseUtil;

import com.baidu.hi.logic.SqliteCipherLogic;

public abstract class AbstractUserDao<T> extends BaseDao<T> {

    public AbstractUserDao(String userId) {
        synchronized (MsgDatabaseUtil.class) {
            dbName = SqliteCipherLogic.getGroupAppDbName(userId);
            GroupAppCacheHelper sqlHelper = (GroupAppCacheHelper) helpers.get(dbName);
            if (sqlHelper == null) {
                sqlHelper = new GroupAppCacheHelper(dbName);
                helpers.put(dbName, sqlHelper);
            }
        }
    }

}
