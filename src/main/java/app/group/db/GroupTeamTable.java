package app.group.db;

/**
 * Holds the team table name and column names shared by GroupTeamDbUtil's queries, mappings and
 * COLUMNS list.
 */
public final class GroupTeamTable {
    public static final String TABLE_NAME = "hi_group_team";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PARENT_TEAM_ID = "parent_team_id";
    public static final String COLUMN_CREATE_TIMESTAMP = "create_timestamp";
}
