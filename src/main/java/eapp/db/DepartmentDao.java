/*
 * Stores a corp's departments in department_eapp for the signed-in user and looks them up by id,
 * name and corp. Rows are written through toContentValues, which derives a pinyin display name.
 * They are read back through fromCursor, which also picks up the all_count column produced by the
 * two aggregate queries over the employee and friends tables. fillDetailsFromDb merges locally
 * kept fields into newly received departments before replacing them, matching rows through
 * mapByIds keys built from corp id and department id.
 */
package eapp.db;

import static eapp.db.DepartmentColumns.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import account2.AccountManager2;

import app.db.BaseDao;

import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 部门数据库操作类
 *
 */
public class DepartmentDao extends BaseDao<DepartmentEntity> {
    public static final String TAG = "DepartmentDBUtil";

    public static final String[] COLUMNS = new String[]{
            ID, NAME, CORP_ID, DISPLAY_NAME, PID, PATH, COUNT_EMP, ORDER, LM, VERSION};

    /**
     * Returns null without a user id. Otherwise one DAO per user is cached under the user id plus
     * _DepartmentDBUtil and created at most once under the class lock.
     */
    public static DepartmentDao getInstance() {
        String user = AccountManager2.getInstance().getUserIdString();
        if (user == null || user.isEmpty()){
            logNullDbUser(null, user, TAG);
            return null;
        }
        String userTag = user + "_" + TAG;
        DepartmentDao dao = (DepartmentDao) instances.get(userTag);
        if (dao == null) {
            synchronized (DepartmentDao.class) {
                dao = (DepartmentDao) instances.get(userTag);
                if (dao == null) {
                    dao = new DepartmentDao(user);
                    instances.put(userTag, dao);
                }
            }
        }
        logNullDbUser(dao, user, TAG);
        return dao;
    }

    public DepartmentDao(String curUId) {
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
    public DepartmentEntity fromCursor(Cursor cursor) {
        DepartmentEntity entity = new DepartmentEntity();
        // A null or empty cursor gives a blank entity rather than null. getColumnIndexOrThrow
        // makes a missing column raise an exception instead of reading index -1.
        if (cursor != null && cursor.getCount() != 0) {
            entity.setDepartmentId(cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
            entity.setDepartmentName(cursor.getString(cursor.getColumnIndexOrThrow(NAME)));
            entity.setCorpId(cursor.getLong(cursor.getColumnIndexOrThrow(CORP_ID)));
            entity.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(DISPLAY_NAME)));
            entity.setPid(cursor.getInt(cursor.getColumnIndexOrThrow(PID)));
            entity.setPath(cursor.getString(cursor.getColumnIndexOrThrow(PATH)));
            entity.setCountEmp(cursor.getInt(cursor.getColumnIndexOrThrow(COUNT_EMP)));
            entity.setOrder(cursor.getInt(cursor.getColumnIndexOrThrow(ORDER)));
            entity.setLm(cursor.getLong(cursor.getColumnIndexOrThrow(LM)));
            entity.setVersion(cursor.getString(cursor.getColumnIndexOrThrow(VERSION)));

            // all_count is only present in the aggregated queries
            int allCountIndex = cursor.getColumnIndex("all_count");
            // getColumnIndex returns -1 when the column is absent, so reads of the plain table
            // leave allCount unset.
            if (allCountIndex >= 0){
                int allCount = cursor.getInt(allCountIndex);
                entity.setAllCount(allCount);
            }
        }

        return entity;
    }

    @Override
    public ContentValues toContentValues(DepartmentEntity entity) {
        ContentValues values = new ContentValues();
        values.put(ID, entity.getDepartmentId());
        values.put(NAME, entity.getDepartmentName());
        values.put(CORP_ID, entity.getCorpId());
        // The stored display name is always the pinyin of the department name, not the entity's
        // own display name. A null or empty name stores an empty string, and the name sort in
        // querySortedByName orders by this value.
        String displayName = TextUtils.isEmpty(entity.getDepartmentName()) ? "" : PinyinUtils.toPinyin(entity.getDepartmentName());
        values.put(DISPLAY_NAME, displayName);
        values.put(PID, entity.getPid());
        values.put(PATH, entity.getPath());
        values.put(COUNT_EMP, entity.getCountEmp());
        values.put(ORDER, entity.getOrder());
        values.put(LM, entity.getLm());
        values.put(VERSION, entity.getVersion());
        return values;
    }

    /**
     * A department id only matches together with the corp id, so the same id in another corp is
     * not returned.
     */
    public DepartmentEntity findByIdAndCorp(long deptId, long curCorpId) {
        return findFirstBySelection(" _id=? and corp_id=? ",
                new String[] {String.valueOf(deptId), String.valueOf(curCorpId)});
    }

    public DepartmentEntity findByNameAndCorp(String name, long curCorpId) {
        // A null name is searched as an empty string, so the bind argument array never holds a
        // null.
        if (name == null)
            name = "";
        return findFirstBySelection(" dept_name=? and corp_id=? ",
                new String[]{name, String.valueOf(curCorpId)});
    }

    public Cursor queryByCorp(long curCorp){
        return queryWhere(" corp_id=? ", new String[] {String.valueOf(curCorp)}, null);
    }

    public List<DepartmentEntity> listByCorp(long curCorp){
        return listWhere(" corp_id=? ", new String[] {String.valueOf(curCorp)}, null);
    }

    /**
     * Returns null rather than an empty list when the query has no rows. The cursor is closed in
     * every case.
     */
    public List<DepartmentEntity> listSortedByName(long curCorp){
        List<DepartmentEntity> entities = null;
        Cursor cursor = querySortedByName(curCorp);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                entities = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    entities.add(fromCursor(cursor));
                    cursor.moveToNext();
                }
            }
        }finally {
            closeCursor(cursor);
        }
        return entities;
    }

    /**
     * For each department of the corp, counts the member employees that have a friends row with
     * identity=1 and validated=1. Departments with no such employee drop out of the inner join.
     * Rows are ordered by pinyin display name, with count descending only as a tie-breaker: a (3
     * members) comes before b (5 members).
     */
    public final Cursor querySortedByName(long curCorp) {
        return rawQuery2("select department_eapp.* " +
                        ",count(employee_department.employee_id) as all_count " +
                        "from department_eapp, employee_department,employee, friends " +
                        "where employee_department.dept_id=department_eapp._id " +
                        "and department_eapp.corp_id=? " +
                        "and employee_department.corp_id=department_eapp.corp_id " +
                        "and employee.e_corp_id=department_eapp.corp_id " +
                        "and employee._id=employee_department.employee_id " +
                        "and employee._id=friends._id " +
                        "and friends.identity=1 " +
                        "and friends.validated=1 " +
                        "group by employee_department.dept_id " +
                        "order by dept_displayname, all_count desc "
                , new String[] {String.valueOf(curCorp)});
    }

    /**
     * Same loop and null-on-empty rule as listSortedByName, run over the count-ordered query.
     */
    public List<DepartmentEntity> listSortedByCount(long curCorp){
        List<DepartmentEntity> entities = null;
        Cursor cursor = querySortedByCount(curCorp);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                entities = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    entities.add(fromCursor(cursor));
                    cursor.moveToNext();
                }
            }
        }finally {
            closeCursor(cursor);
        }
        return entities;
    }

    /**
     * Same join and filter as querySortedByName, but ordered by member count first. With a having
     * 3 members and b having 5, b comes before a, and equal counts fall back to display name.
     */
    public final Cursor querySortedByCount(long curCorp) {
        return rawQuery2("select department_eapp.* " +
                        ",count(employee_department.employee_id) as all_count " +
                        "from department_eapp, employee_department,employee, friends " +
                        "where employee_department.dept_id=department_eapp._id " +
                        "and department_eapp.corp_id=? " +
                        "and employee_department.corp_id=department_eapp.corp_id " +
                        "and employee.e_corp_id=department_eapp.corp_id " +
                        "and employee._id=employee_department.employee_id " +
                        "and employee._id=friends._id " +
                        "and friends.identity=1 " +
                        "and friends.validated=1 " +
                        "group by employee_department.dept_id " +
                        "order by all_count desc , dept_displayname "
                , new String[]{String.valueOf(curCorp)});
    }

    /**
     * idInsSql goes into the IN list as it is, so it must be comma-separated ids such as 12,15.
     * The query filters on id alone, but the key corpId@deptId (3@12) keeps apart rows of other
     * corps that share an id. Returns null when nothing matches.
     */
    public HashMap<String, DepartmentEntity> mapByIds(String idInsSql){
        Cursor cursor = rawQuery2(String.format("select * from department_eapp where _id in (%s)", idInsSql), new String[]{});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                HashMap<String, DepartmentEntity> map = new HashMap<>();
                while (!cursor.isAfterLast()) {
                    DepartmentEntity entity = fromCursor(cursor);
                    map.put(entity.getCorpId() + "@" + entity.getDepartmentId(), entity);
                    cursor.moveToNext();
                }
                return map;
            }
        }finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * When clearDb is false, each received department keeps its name and corp but takes pid, path,
     * employee count, order, lm and version from the stored row with the same corp and id. Items
     * with no stored row stay as received. A null or empty list does nothing.
     */
    public void fillDetailsFromDb(List<DepartmentEntity> deptsDown, boolean clearDb){
        if (deptsDown != null && deptsDown.size() != 0) {
            if (!clearDb) {
                StringBuilder itemId = new StringBuilder();
                for (DepartmentEntity item : deptsDown) {
                    if (item != null) {
                        itemId.append(item.getDepartmentId()).append(",");
                    }
                }
                // Drops the trailing comma, so 12,15, becomes 12,15.
                if(itemId.length() > 0) {
                    itemId.deleteCharAt(itemId.length()-1);
                }
                HashMap<String, DepartmentEntity> map = mapByIds(itemId.toString());
                if (map != null) {
                    for (DepartmentEntity item : deptsDown) {
                        DepartmentEntity dept = map.get(item.getCorpId() + "@" + item.getDepartmentId());
                        if (dept != null) {
                            item.setPid(dept.getPid());
                            item.setPath(dept.getPath());
                            item.setCountEmp(dept.getCountEmp());
                            item.setOrder(dept.getOrder());
                            item.setLm(dept.getLm());
                            item.setVersion(dept.getVersion());
                        }
                    }
                }
            }
            // Runs whether or not clearDb is set. With clearDb true, the received values are
            // written without merging.
            replaceAll(deptsDown);
        }
    }

    /**
     * 更新部门人数统计
     *
     * @param countEmp  人数
     * @param deptId    部门id
     * @param curCorpId 当前corpId
     */
    public boolean updateEmpCount(int countEmp, long deptId, long curCorpId) {
        // Locale.US keeps %d producing ASCII digits whatever the device locale, so the SQL stays
        // parseable.
        return execSql(String.format(Locale.US,"update department_eapp set dept_count_emp=%d where _id=%d and corp_id=%d",
                countEmp, deptId, curCorpId));
    }

    /**
     * 更新部门version
     *
     * @param version    部门version
     * @param deptId    部门id
     * @param curCorpId 当前corpId
     */
    public boolean updateVersion(String version, long deptId, long curCorpId) {
        // Single quotes are doubled to keep the value inside the SQL literal, so a'b becomes a''b.
        // String.valueOf turns a null version into the text null.
        return execSql(String.format(Locale.US,"update department_eapp set dept_version='%s' where _id=%d and corp_id=%d",
                String.valueOf(version).replace("'", "''"), deptId, curCorpId));
    }

}
