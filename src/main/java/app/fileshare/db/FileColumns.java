/*
 * Column-name constants for the file table, whose six data columns FileShareDB reads and writes.
 */
package app.fileshare.db;

/**
 * file的columns
 *
 */
public final class FileColumns {
    public static final String TABLE_NAME = "file";
    public static final String ID = "_id";
    public static final String FILE_ID = "file_id";
    public static final String UPLOAD_ID = "upload_id";
    public static final String MD5 = "md5";
    public static final String BMD5 = "bmd5";
    public static final String URL = "url";
    public static final String MSG_ID = "msg_id";
}
