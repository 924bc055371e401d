/*
 * Names the noteDir table and its columns. NotesDirDao uses these strings for its column list, its
 * ContentValues keys and its cursor lookups.
 */
package app.notes;

public final class NoteDirColumns {
    public static final String TABLE_NAME = "noteDir";

    public static final String ID = "_id";
    public static final String DIR_ID = "dirId";
    public static final String DIR_TYPE = "dirType";
    public static final String NAME = "name";
    public static final String NUM = "num";
    public static final String CREATE_TIME = "createTime";
    public static final String UPDATE_TIME = "updateTime";
    public static final String DELETED = "deleted";
    public static final String SYNCED = "synced";
}
