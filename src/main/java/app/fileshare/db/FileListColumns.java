/*
 * Column-name constants for the file_list table; FileListDB lists all of them as its projection
 * and maps each one to a StateData property in fromCursor and toContentValues.
 */
package app.fileshare.db;

/**
 * file_list的columns
 *
 */
public final class FileListColumns {
    public static final String TABLE_NAME = "file_list";
    public static final String ID = "_id";
    /**
     * FID is the column that most FileListDB updates and deletes match on.
     */
    public static final String FID = "fid";
    public static final String PATH = "path";
    public static final String NAME = "name";
    public static final String SUFFIX = "suffix";
    public static final String FROM_IMID = "from_imid";
    public static final String TO_IMID = "to_imid";
    /**
     * GID is the column filtered by the ByGid queries in FileListDB.
     */
    public static final String GID = "gid";
    /**
     * FileListDB treats status 3 as completed in its queries and writes 5 when cancelling.
     */
    public static final String STATUS = "status";
    public static final String MD5 = "md5";
    public static final String BMD5 = "bmd5";
    public static final String MSG_ID = "msg_id";
    public static final String OP_TYPE = "op_type";
    public static final String TARGET_TYPE = "target_type";
    public static final String TIME = "time";
    public static final String SIZE = "size";
    public static final String UPLOAD_USER_NAME = "upload_user_name";
    public static final String TRANSACTION_ID = "transaction_id";
    public static final String DOWNLOAD_URL = "download_url";
    public static final String THUMBNAIL_URL = "thumbnail_url";
    public static final String PROGRESS = "progress";
    public static final String AUTHORITY = "authority";
    public static final String VERSION = "version";
    public static final String CATEGORY = "category";
}
