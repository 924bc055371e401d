/*
 * Stores which departments employees belong to in employee_department, reusing TimingEntity as the
 * row object: checkpoint holds _id, start the dept_id, end the employee_id and elapsed the
 * corp_id. toContentValues and fromCursor apply that mapping for BaseDao's generic helpers, while
 * some queries below use raw SQL through execSql and rawQuery2. saveWithExistingIds combines the
 * lookups to carry stored ids onto incoming entities before writing them.
 */
package eapp.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.BaseDao;
import app.entity.TimingEntity;
import account2.AccountManager2;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EmployeeDepartmentDBUtil extends BaseDao<TimingEntity> {

    public static final String TAG = "EmployeeDepartmentDBUtil";

    public static final String[] COLUMNS = new String[]{
            EmployeeDepartmentColumns.COL_ID,
            EmployeeDepartmentColumns.COL_DEPT_ID,
            EmployeeDepartmentColumns.COL_EMPLOYEE_ID,
            EmployeeDepartmentColumns.COL_CORP_ID
    };

    /**
     * Looks up the shared instances map with a double check, keyed by user id plus
     * "_EmployeeDepartmentDBUtil", so each user gets one DAO; with a null or empty user id nothing
     * is created and null is returned.
     */
    public static EmployeeDepartmentDBUtil getInstance() {
        EmployeeDepartmentDBUtil mInstance = null;
        String userId = AccountManager2.getInstance().getUserIdString();
        if (userId != null && !userId.isEmpty()) {
            String ownerKey = userId + "_EmployeeDepartmentDBUtil";
            mInstance = (EmployeeDepartmentDBUtil) instances.get(ownerKey);
            if (mInstance == null) {
                synchronized (EmployeeDepartmentDBUtil.class) {
                    mInstance = (EmployeeDepartmentDBUtil) instances.get(ownerKey);
                    if (mInstance == null) {
                        mInstance = new EmployeeDepartmentDBUtil(userId);
                        instances.put(ownerKey, mInstance);
                    }
                }
            }
        }
        logNullDbUser(mInstance, userId, TAG);
        return mInstance;
    }

    public EmployeeDepartmentDBUtil(String userId) {
        super(userId);
    }

    @Override
    public String getTableName() {
        return EmployeeDepartmentColumns.TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public ContentValues toContentValues(TimingEntity entity) {
        ContentValues values = new ContentValues();
        // A negative checkpoint marks an entity without a stored id, so _id is left out of the
        // values instead of being written.
        if (entity.getCheckpoint() >= 0) {
            values.put(EmployeeDepartmentColumns.COL_ID, entity.getCheckpoint());
        }
        values.put(EmployeeDepartmentColumns.COL_DEPT_ID, entity.getStart());
        values.put(EmployeeDepartmentColumns.COL_EMPLOYEE_ID, entity.getEnd());
        values.put(EmployeeDepartmentColumns.COL_CORP_ID, entity.getElapsed());
        return values;
    }

    @Override
    public TimingEntity fromCursor(Cursor cursor) {
        TimingEntity entity = new TimingEntity();
        entity.setCheckpoint(cursor.getLong(cursor.getColumnIndex(EmployeeDepartmentColumns.COL_ID)));
        entity.setStart(cursor.getLong(cursor.getColumnIndex(EmployeeDepartmentColumns.COL_DEPT_ID)));
        entity.setEnd(cursor.getLong(cursor.getColumnIndex(EmployeeDepartmentColumns.COL_EMPLOYEE_ID)));
        entity.setElapsed(cursor.getLong(cursor.getColumnIndex(EmployeeDepartmentColumns.COL_CORP_ID)));
        return entity;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean deleteByDeptAndEmployees(long deptId, String employeeIds) {
        // employeeIds is spliced into the IN list as given and must already be comma-separated
        // numbers; with deptId 4 and "12,15" the statement reads delete from employee_department
        // where dept_id=4 and employee_id in (12,15).
        String sql = String.format(Locale.US,
                "delete from employee_department where dept_id=%d and employee_id in (%s)",
                deptId, employeeIds
        );
        return execSql(sql);
    }

    @SuppressWarnings("unused")
    public void deleteEmployeesNotInCorp(long corpId) {
        // Removes this corp's links whose employee id has no employee row in the same corp; both
        // [1] markers become corpId, e.g. 9 gives corp_id=9 and e_corp_id=9.
        String sql = "delete from employee_department " +
                "where employee_department.corp_id=[1] and employee_department.employee_id " +
                "not in (select distinct employee._id from employee where employee.e_corp_id=[1])";
        sql = sql.replace("[1]", String.valueOf(corpId));
        execSql(sql);
    }

    @SuppressWarnings("WeakerAccess")
    public List<Long> findEmployeeIdsNotInDept(long deptId, String employeeIds) {
        List<Long> employeeIdList = new ArrayList<>();
        String sql = String.format(Locale.US,
                "select employee_id from employee_department where dept_id=%d and employee_id not in (%s)",
                deptId, employeeIds
        );
        Cursor cursor = rawQuery2(sql, new String[0]);
        // A failure while reading is logged and the ids gathered so far are returned; the cursor
        // is closed in every case, and a null or empty result yields an empty list.
        try {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    employeeIdList.add(cursor.getLong(cursor.getColumnIndex(EmployeeDepartmentColumns.COL_EMPLOYEE_ID)));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            closeCursor(cursor);
        }
        return employeeIdList;
    }

    public final void deleteByEmployeeAndCorp(long employeeId, long corpId) {
        deleteWhere(
                " employee_id=? and corp_id=? ",
                new String[]{String.valueOf(employeeId), String.valueOf(corpId)}
        );
    }

    public final List<TimingEntity> findByEmployeeAndCorp(long employeeId, long corpId) {
        return listWhere(
                "employee_id=? and corp_id=? ",
                new String[]{String.valueOf(employeeId), String.valueOf(corpId)},
                null
        );
    }

    /**
     * Arguments arrive as employee, dept, corp but the selection binds dept, employee, corp, so
     * the argument array follows the placeholder order.
     */
    public final TimingEntity findByDeptEmployeeCorp(long employeeId, long deptId, long corpId) {
        return findFirstBySelection(
                "dept_id=? and employee_id=? and corp_id=? ",
                new String[]{String.valueOf(deptId), String.valueOf(employeeId), String.valueOf(corpId)}
        );
    }

    public void saveWithExistingIds(List<TimingEntity> list) {
        if (list == null || list.size() <= 0) {
            return;
        }

        // Stored links of the same employee and corp are checked: one in the same department lends
        // its _id, one in another department deletes every link of that employee and corp.
        // Example: stored rows id 5 dept 1 and id 6 dept 2, incoming dept 1; the first sets
        // checkpoint 5, the second deletes both rows, and replaceAll later writes id 5 alone.
        for (TimingEntity entity : list) {
            List<TimingEntity> queryList =
                    findByEmployeeAndCorp(entity.getEnd(), entity.getElapsed());

            if (queryList != null && queryList.size() > 0) {
                for (TimingEntity queryEntity : queryList) {
                    if (entity.getStart() == queryEntity.getStart()) {
                        entity.setCheckpoint(queryEntity.getCheckpoint());
                    } else {
                        deleteByEmployeeAndCorp(entity.getEnd(), entity.getElapsed());
                    }
                }
            }

            // A final lookup on the exact dept, employee and corp triple copies over the id of a
            // row still stored, so the written entity keeps it.
            TimingEntity existing = findByDeptEmployeeCorp(entity.getEnd(), entity.getStart(), entity.getElapsed());
            if (existing != null) {
                entity.setCheckpoint(existing.getCheckpoint());
            }
        }
        replaceAll(list);
    }


}
