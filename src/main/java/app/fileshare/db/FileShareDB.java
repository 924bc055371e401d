/*
 * Stores shared-file records in the per-user file table and maps them to FShareFile, caching one
 * DAO per user id in the inherited instances map the same way FileListDB does. Lookups combine
 * md5, bmd5, file_id and msg_id, and saveFile writes through replaceEntity.
 */
package app.fileshare.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.hi.file.fileshare.FShareFile;

import account2.AccountManager2;

import app.db.BaseDao;

/**
 * file表的存储数据库
 *
 */
public class FileShareDB extends BaseDao<FShareFile> {
    public static final String TAG = "FileDBUtil";

    /**
     * Projection without _id; fromCursor reads exactly these six columns by name.
     */
    public static final String[] columns = {
            FileColumns.MD5,
            FileColumns.BMD5,
            FileColumns.FILE_ID,
            FileColumns.UPLOAD_ID,
            FileColumns.URL,
            FileColumns.MSG_ID
    };

    public static FileShareDB getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        FileShareDB instance = null;
        if (null != userId && !userId.isEmpty()) {
            // The key is userId plus _FileDBUtil, e.g. 42_FileDBUtil, so it does not clash with
            // the 42_FileListDBUtil entry for the same user.
            String key = userId + "_" + TAG;
            instance = (FileShareDB) instances.get(key);
            if (null == instance) {
                synchronized (FileShareDB.class) {
                    instance = (FileShareDB) instances.get(key);
                    if (null == instance) {
                        instance = new FileShareDB(userId);
                        instances.put(key, instance);
                    }
                }
            }
        }
        // Called even when the user id was empty and instance is null.
        logNullDbUser(instance, userId, TAG);
        return instance;
    }

    public FileShareDB(String userId) {
        super(userId);
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    @Override
    public String getTableName() {
        return FileColumns.TABLE_NAME;
    }

    public void deleteFile(FShareFile file) {
        // Both file_id and md5 must match; file must not be null, since its fields are read
        // directly.
        deleteWhere("file_id =? AND md5 =? ", new String[]{file.fileId, file.md5});
    }

    @Override
    public FShareFile fromCursor(Cursor cursor) {
        if (null == cursor) {
            return null;
        }
        FShareFile file = new FShareFile();
        file.md5 = cursor.getString(cursor.getColumnIndex(FileColumns.MD5));
        // The bmd5 column fills the bosMd5 field.
        file.bosMd5 = cursor.getString(cursor.getColumnIndex(FileColumns.BMD5));
        file.fileId = cursor.getString(cursor.getColumnIndex(FileColumns.FILE_ID));
        file.uploadId = cursor.getString(cursor.getColumnIndex(FileColumns.UPLOAD_ID));
        file.url = cursor.getString(cursor.getColumnIndex(FileColumns.URL));
        file.msgId = cursor.getString(cursor.getColumnIndex(FileColumns.MSG_ID));
        return file;
    }

    /**
     * 根据fileId和md5查询所需的文件信息
     */
    public FShareFile findByMd5AndFileId(String fileId, String md5) {
        // Arguments go in md5, fileId order to match the selection, the reverse of the parameter
        // order.
        return findFirstBySelection("md5 =? AND file_id =? ", new String[]{md5, fileId});
    }

    public FShareFile findByMd5BmdMsg(String md5, String bmd5, String msgId) {
        // All three of md5, bmd5 and msg_id must match.
        return findFirstBySelection("md5 =? AND bmd5 =? AND msg_id =? ", new String[]{md5, bmd5, msgId});
    }

    public FShareFile findByFileId(String fileId){
        return findFirstBySelection("file_id =? ", new String[]{fileId});
    }

    @Override
    public ContentValues toContentValues(FShareFile file) {
        // Mirrors fromCursor column for column, so a saved FShareFile reads back with the same six
        // fields.
        ContentValues cv = new ContentValues();
        cv.put(FileColumns.MD5, file.md5);
        cv.put(FileColumns.BMD5, file.bosMd5);
        cv.put(FileColumns.FILE_ID, file.fileId);
        cv.put(FileColumns.UPLOAD_ID, file.uploadId);
        cv.put(FileColumns.URL, file.url);
        cv.put(FileColumns.MSG_ID,file.msgId);
        return cv;
    }

    public void saveFile(FShareFile item) {
        // The boolean from replaceEntity is dropped, so callers cannot see a failed write.
        replaceEntity(item);
    }
}
