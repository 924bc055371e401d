/*
 * Column names for the eapp_category table, used by EappCategoryDao.
 */
package eapp.db;

/**
 * 工作台分类列
 *
 */
public final class EappCategoryColumns {
    public static final String TABLE_NAME = "eapp_category";
    public static final String ID = "_id";
    public static final String NAME = "name";
    public static final String ORDER = "_order";
    public static final String AGENT_IDS = "agent_ids";

}
