/*
 * Holds the table name and column names of the note table. NoteDetailsDao uses these strings for
 * its column list, its ContentValues keys and its cursor lookups.
 */
package app.notes;

public interface NoteColumns {
    String TABLE_NAME = "note";

    /**
     * Constant names and stored strings do not always match; for example, DIRECTORY_ID is stored
     * as directorId, so code should refer to the constants.
     */
    String ID = "_id";
    String NOTE_ID = "noteId";
    String TITLE = "title";
    String ABSTRACT = "abstract";
    String CONTENT = "content";
    String CONTENT_MD5 = "content_md5";
    String FILE = "file";
    String FROM_TYPE = "fromType";
    String FORMAT = "format";
    String CHAT_SOURCE = "chatSource";
    String TAGS = "tags";
    String DIRECTORY_ID = "directorId";
    String CREATE_TIME = "createTime";
    String UPDATE_TIME = "updateTime";
    String LAST_UPDATE_TIME = "lastupdateTime";
    String MODIFY_TIME = "modifyTime";
    String IS_STICKED = "isSticked";
    String IS_SHARED = "isShared";
    String IS_DELETE = "isDelete";
    String IS_SYNCED = "isSynced";
    String SHARE_ID = "shareId";
    String EXTRA_INFO = "extraInfo";
}
