/*
 * Column names for the department_eapp table, statically imported by DepartmentDao. The raw SQL in
 * that DAO also spells several of these names out literally, so a rename must be made in both
 * places.
 */
package eapp.db;

/**
 * 部门数据库列定义
 *
 */
public final class DepartmentColumns{
    /** 表名 */
    public static final String TABLE_NAME = "department_eapp";
    /** ID */
    public static final String ID = "_id";
    /** 名称 */
    public static final String NAME = "dept_name";
    /** corpId */
    public static final String CORP_ID = "corp_id";
    /** 显示名称 */
    public static final String DISPLAY_NAME = "dept_displayname";
    /** 父级 */
    public static final String PID = "dept_pid";
    /** path */
    public static final String PATH = "dept_path";
    /** 总数 */
    public static final String COUNT_EMP = "dept_count_emp";
    /** 排序 */
    public static final String ORDER = "dept_order";
    /**
     * DepartmentDao reads and writes this column as a long.
     */
    public static final String LM = "dept_lm";
    /** 部门Version */
    public static final String VERSION = "dept_version";
}
