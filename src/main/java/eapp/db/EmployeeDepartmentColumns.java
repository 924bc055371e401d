/*
 * Names the employee_department table, whose rows link a department id to an employee id within a
 * corp, and its columns.
 */
package eapp.db;

import android.provider.BaseColumns;

public final class EmployeeDepartmentColumns {
    public static final String TABLE_NAME = "employee_department";

    public static final String COL_ID = BaseColumns._ID;

    public static final String COL_DEPT_ID = "dept_id";

    public static final String COL_EMPLOYEE_ID = "employee_id";

    public static final String COL_CORP_ID = "corp_id";
}
