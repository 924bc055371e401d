/*
 * Stores CloudFile objects in the cloud_file table for the logged-in user, with one cached
 * instance per user id. fromCursor and toContentValues move the nine data fields between object
 * and columns, and reading also fills _id. findByFileId and updateCloudFile both locate rows
 * through file_id.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import account2.AccountManager2;
import com.baidu.hi.entity.CloudFile;

/**
 * 网盘文件表操作
 */
public class CloudFileDBUtil extends BaseDao<CloudFile> {

    public static final String TAG = "CloudFileDBUtil";

    /**
     * _id heads the projection so fromCursor can fill the object's id.
     */
    public static final String[] COLUMNS = new String[] {
            CloudFileTable.idColumn,
            CloudFileTable.fileIdColumn,
            CloudFileTable.filePathColumn,
            CloudFileTable.fileNameColumn,
            CloudFileTable.fileTypeColumn,
            CloudFileTable.fileSizeColumn,
            CloudFileTable.fileCpathColumn,
            CloudFileTable.thumbDataColumn,
            CloudFileTable.fileDescColumn,
            CloudFileTable.fileLocalColumn
    };

    public CloudFileDBUtil(String dbUser) {
        super(dbUser);
    }

    /**
     * Returns null when there is no user id. Otherwise it returns the instance cached under a key
     * such as "42_CloudFileDBUtil", created at most once under the class lock.
     */
    public static CloudFileDBUtil getInstance() {
        String dbUser = AccountManager2.getInstance().getUserIdString();
        CloudFileDBUtil object = null;

        if (dbUser != null && !dbUser.isEmpty()) {
            String key = dbUser + "_" + TAG;
            object = (CloudFileDBUtil) instances.get(key);
            if (object == null) {
                synchronized (CloudFileDBUtil.class) {
                    object = (CloudFileDBUtil) instances.get(key);
                    if (object == null) {
                        object = new CloudFileDBUtil(dbUser);
                        instances.put(key, object);
                    }
                }
            }
        }

        logNullDbUser(object, dbUser, TAG);
        return object;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public CloudFile fromCursor(Cursor cursor) {
        CloudFile f = new CloudFile();
        // Only the row id is read as a number; the file size and every other field come back as
        // text.
        f.id = cursor.getInt(cursor.getColumnIndex(CloudFileTable.idColumn));
        f.fileId = cursor.getString(cursor.getColumnIndex(CloudFileTable.fileIdColumn));
        f.filePath = cursor.getString(cursor.getColumnIndex(CloudFileTable.filePathColumn));
        f.fileName = cursor.getString(cursor.getColumnIndex(CloudFileTable.fileNameColumn));
        f.fileType = cursor.getString(cursor.getColumnIndex(CloudFileTable.fileTypeColumn));
        f.fileSize = cursor.getString(cursor.getColumnIndex(CloudFileTable.fileSizeColumn));
        f.fileCPath = cursor.getString(cursor.getColumnIndex(CloudFileTable.fileCpathColumn));
        f.thumbData = cursor.getString(cursor.getColumnIndex(CloudFileTable.thumbDataColumn));
        f.fileDesc = cursor.getString(cursor.getColumnIndex(CloudFileTable.fileDescColumn));
        f.fileLocal = cursor.getString(cursor.getColumnIndex(CloudFileTable.fileLocalColumn));
        return f;
    }

    @Override
    public ContentValues toContentValues(CloudFile entity) {
        // _id is not put, so the row id is never written from the object; the same values serve
        // both the update and the insert in updateCloudFile.
        ContentValues cv = new ContentValues();
        cv.put(CloudFileTable.fileIdColumn, entity.fileId);
        cv.put(CloudFileTable.filePathColumn, entity.filePath);
        cv.put(CloudFileTable.fileNameColumn, entity.fileName);
        cv.put(CloudFileTable.fileTypeColumn, entity.fileType);
        cv.put(CloudFileTable.fileSizeColumn, entity.fileSize);
        cv.put(CloudFileTable.fileCpathColumn, entity.fileCPath);
        cv.put(CloudFileTable.thumbDataColumn, entity.thumbData);
        cv.put(CloudFileTable.fileDescColumn, entity.fileDesc);
        cv.put(CloudFileTable.fileLocalColumn, entity.fileLocal);

        return cv;
    }

    public CloudFile findByFileId(String fileid) {
        // No order is given, so if several rows share a file_id, the database decides which one
        // comes back.
        return super.findFirstOrdered(
            CloudFileTable.fileIdColumn + "=?",
            new String[]{fileid}, null);
    }

    /**
     * Stores a cloud file's record, such as the local path after a download: the row with its
     * fileId is updated, or a new one is added.
     */
    public boolean updateCloudFile(CloudFile file) {
        // The || stops early: the insert runs only when updateWhereString returns false, and a
        // failed insert (-1) makes the whole call return false.
        return updateWhereString(toContentValues(file), CloudFileTable.fileIdColumn, file.fileId)
                || insertEntity(file) != -1;
    }

    @Override
    public String getTableName() {
        return CloudFileTable.tableName;
    }

}
