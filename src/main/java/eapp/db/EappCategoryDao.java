/*
 * Stores workspace categories for the signed-in user in eapp_category, one row per category id
 * holding its name, order and agent ids. The agent id list is flattened into one text column:
 * CommonUtil joins it on write and parses it on read, so those two calls must stay paired.
 * updateAgentIds rewrites only the agent list of an existing row, inside a transaction.
 */
package eapp.db;

import static eapp.db.EappCategoryColumns.*;

import android.content.ContentValues;
import android.database.Cursor;

import account2.AccountManager2;

import app.db.BaseDao;

import com.baidu.hi.eapp.entity.json.EappCategoryJsonEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class EappCategoryDao extends BaseDao<EappCategoryJsonEntity> {
    public static final String TAG = "EappCategoryDBUtil";


    public static final String[] COLUMNS = {ID, NAME, ORDER, AGENT_IDS};

    /**
     * Returns null without a user id. Otherwise one DAO per user is cached under the user id plus
     * _EappCategoryDBUtil.
     */
    public static EappCategoryDao getInstance() {
        String user = AccountManager2.getInstance().getUserIdString();
        if (user == null || user.isEmpty()){
            logNullDbUser(null, user, TAG);
            return null;
        }
        String userTag = user+ "_" + TAG;
        EappCategoryDao dao = (EappCategoryDao) instances.get(userTag);
        if (dao == null) {
            synchronized (EappCategoryDao.class) {
                dao = (EappCategoryDao) instances.get(userTag);
                if (dao == null) {
                    dao = new EappCategoryDao(user);
                    instances.put(userTag, dao);
                }
            }
        }
        logNullDbUser(dao, user, TAG);
        return dao;
    }

    public EappCategoryDao(String curUId) {
        super(curUId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public EappCategoryJsonEntity fromCursor(Cursor cursor) {
        // A null cursor gives a null entity, unlike DepartmentDao, which returns a blank one.
        if (cursor == null) {
            return null;
        }
        EappCategoryJsonEntity entity = new EappCategoryJsonEntity();

        entity.setClassId(cursor.getInt(cursor.getColumnIndex(ID)));
        entity.setName(cursor.getString(cursor.getColumnIndex(NAME)));
        entity.setOrder(cursor.getInt(cursor.getColumnIndex(ORDER)));
        String agentIds = cursor.getString(cursor.getColumnIndex(AGENT_IDS));
        entity.setAgentIds(CommonUtil.parseLongList(agentIds));
        return entity;
    }

    @Override
    public ContentValues toContentValues(EappCategoryJsonEntity entity) {
        ContentValues cvs = new ContentValues();

        cvs.put(ID, entity.getClassId());
        cvs.put(NAME, entity.getName());
        cvs.put(ORDER, entity.getOrder());
        List<Long> agentIds = entity.getAgentIds();
        cvs.put(AGENT_IDS, CommonUtil.joinLongList(agentIds));
        return cvs;
    }


    /**
     * Sorted by the _order column.
     */
    public List<EappCategoryJsonEntity> listOrderedByOrder() {
        return listOrderBy(ORDER);
    }

    public EappCategoryJsonEntity findByClassId(int classId) {
        return findFirstBySelection(" _id = ? ", new String[]{classId + ""});
    }

    public String getNameByClassId(int classId) {
        // Returns an empty name when no category has this id.
        EappCategoryJsonEntity entity = findByClassId(classId);
        return entity == null ? "" : entity.getName();
    }

    /**
     * Returns -1 both when no category has this name and when CorpLogic reports no corp, so a
     * stored category still gives -1 when there is no corp.
     */
    public int getClassIdByName(String name) {
        int result = -1;
        EappCategoryJsonEntity entity = findFirstBySelection(" name = ? ", new String[]{name});
        if(null != entity && CorpLogic.getInstance().hasCorp()) {
            result = entity.getClassId();
        }
        return result;
    }

    public void updateAgentIds(int classId, List<Long> agentIds){
        LogUtil.i(TAG, "updateEappCategory:: " + "agentIds->" + agentIds.toString());
        int count = agentIds.size();
        // An empty list returns before touching the database, so this method never clears stored
        // agent ids.
        if(count == 0){
            return;
        }
        SQLiteDatabase db = getHelper().getDatabase();
        db.beginTransaction();
        try{
            ContentValues cv = new ContentValues();
            cv.put(ID, classId);
            cv.put(AGENT_IDS, CommonUtil.joinLongList(agentIds));
            // Changes only an existing row with this id. When no such row exists, nothing is
            // inserted.
            db.update(getTableName(), cv, "_id=?",
                    new String[]{String.valueOf(classId)});
            db.setTransactionSuccessful();
            LogUtil.i(TAG, "updateEappCategory:: " + "更新成功");
        }catch (Exception e){
            LogUtil.e(TAG, "updateEappCategory:: Exception->" + e.getMessage());
        }finally {
            db.endTransaction();
        }
    }
}
