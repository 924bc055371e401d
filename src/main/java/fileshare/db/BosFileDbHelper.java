/*
 * Stores FShareFile records in the per-user "bosfile" table by mapping each object to and from a
 * database row. getInstance hands out one helper per signed-in user id. fromCursor turns a query
 * row into an FShareFile, and toContentValues does the reverse for writes. getTableName and
 * getColumns tell the inherited BaseDao logic which table and columns to use, and updateFileStatus
 * changes only the status column of one row picked by its row id.
 */
package fileshare.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.hi.file.bos.FileLoadType;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.bos.FileType;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.db.FShareFileMetaData;

import app.db.BaseDao;

import account2.AccountManager2;

public class BosFileDbHelper extends BaseDao<FShareFile> {
    /**
     * TAG is also the suffix of the key under which getInstance caches helpers in the inherited
     * instances map.
     */
    public static final String TAG = "BOSFileDBUtil";
    /**
     * Column names handed to the base class through getColumns; FILE_DB_ID is listed here even
     * though toContentValues never writes it.
     */
    public static final String[] COLUMNS = new String[]{
            FShareFileMetaData.FILE_DB_ID.getName(),
            FShareFileMetaData.FILE_ID.getName(),
            FShareFileMetaData.TARGET_ID.getName(),
            FShareFileMetaData.TARGET_TYPE.getName(),
            FShareFileMetaData.FILE_NAME.getName(),
            FShareFileMetaData.FILE_PATH.getName(),
            FShareFileMetaData.FILE_MD5.getName(),
            FShareFileMetaData.FILE_BMD5.getName(),
            FShareFileMetaData.FILE_LENGTH.getName(),
            FShareFileMetaData.FILE_STATUS.getName(),
            FShareFileMetaData.FILE_LOAD_TYPE.getName(),
            FShareFileMetaData.FILE_TYPE.getName(),
            FShareFileMetaData.BUCKET_NAME.getName(),
            FShareFileMetaData.OBJECT_NAME.getName(),
            FShareFileMetaData.UPLOADER_UID.getName(),
            FShareFileMetaData.UPLOADER_BAIDUID.getName(),
            FShareFileMetaData.UPLOAD_TIME.getName(),
            FShareFileMetaData.UPDATE_TIME.getName(),
            FShareFileMetaData.FROM_SRC.getName(),
            FShareFileMetaData.FROM_TYPE.getName(),
            FShareFileMetaData.DOWNLOAD_TIMES.getName(),
            FShareFileMetaData.UPLOAD_ID.getName(),
            FShareFileMetaData.URL.getName()
    };

    public BosFileDbHelper(String uid) {
        super(uid);
    }

    /**
     * Returns null when no user is signed in (null or empty id). Otherwise, e.g. id "42" looks up
     * key "42_BOSFileDBUtil", and the second lookup inside the class lock stops two threads from
     * both creating and storing a helper for the same user.
     */
    public static BosFileDbHelper getInstance() {
        BosFileDbHelper bosFileDBUtil = null;
        String uid = AccountManager2.getInstance().getUserIdString();
        if (uid != null && !uid.isEmpty()) {
            String key = uid + "_" + TAG;
            bosFileDBUtil = (BosFileDbHelper) instances.get(key);
            if (bosFileDBUtil == null) {
                synchronized (BosFileDbHelper.class) {
                    bosFileDBUtil = (BosFileDbHelper) instances.get(key);
                    if (bosFileDBUtil == null) {
                        bosFileDBUtil = new BosFileDbHelper(uid);
                        instances.put(key, bosFileDBUtil);
                    }
                }
            }
        }
        return bosFileDBUtil;
    }

    @Override
    public FShareFile fromCursor(Cursor cursor) {
        FShareFile fShareFile = new FShareFile();
        fShareFile.fileDBId = cursor.getLong(FShareFileMetaData.FILE_DB_ID.getCode());
        fShareFile.fileId = cursor.getString(FShareFileMetaData.FILE_ID.getCode());
        fShareFile.targetId = cursor.getLong(FShareFileMetaData.TARGET_ID.getCode());
        fShareFile.targetType = cursor.getInt(FShareFileMetaData.TARGET_TYPE.getCode());
        fShareFile.fileName = cursor.getString(FShareFileMetaData.FILE_NAME.getCode());
        fShareFile.localPath = cursor.getString(FShareFileMetaData.FILE_PATH.getCode());
        fShareFile.md5 = cursor.getString(FShareFileMetaData.FILE_MD5.getCode());
        fShareFile.bosMd5 = cursor.getString(FShareFileMetaData.FILE_BMD5.getCode());
        fShareFile.fileSize = cursor.getLong(FShareFileMetaData.FILE_LENGTH.getCode());
        fShareFile.status = FileStatus.parse(cursor.getInt(FShareFileMetaData.FILE_STATUS.getCode()));
        fShareFile.loadType = FileLoadType.parse(cursor.getInt(FShareFileMetaData.FILE_LOAD_TYPE.getCode()));
        fShareFile.fileType = FileType.parse(cursor.getInt(FShareFileMetaData.FILE_TYPE.getCode()));
        fShareFile.bucketName = cursor.getString(FShareFileMetaData.BUCKET_NAME.getCode());
        fShareFile.objectName = cursor.getString(FShareFileMetaData.OBJECT_NAME.getCode());
        fShareFile.uploaderUid = cursor.getLong(FShareFileMetaData.UPLOADER_UID.getCode());
        fShareFile.uploadBaiduId = cursor.getString(FShareFileMetaData.UPLOADER_BAIDUID.getCode());
        fShareFile.uploadTime = cursor.getLong(FShareFileMetaData.UPLOAD_TIME.getCode());
        fShareFile.updateTime = cursor.getLong(FShareFileMetaData.UPDATE_TIME.getCode());
        fShareFile.fromSrc = cursor.getString(FShareFileMetaData.FROM_SRC.getCode());
        fShareFile.fromType = cursor.getInt(FShareFileMetaData.FROM_TYPE.getCode());
        fShareFile.downloadTimes = cursor.getLong(FShareFileMetaData.DOWNLOAD_TIMES.getCode());
        fShareFile.uploadId = cursor.getString(FShareFileMetaData.UPLOAD_ID.getCode());
        fShareFile.url = cursor.getString(FShareFileMetaData.URL.getCode());
        return fShareFile;
    }

    @Override
    public ContentValues toContentValues(FShareFile obj) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(FShareFileMetaData.FILE_ID.getName(), obj.fileId);
        initialValues.put(FShareFileMetaData.TARGET_ID.getName(), obj.targetId);
        initialValues.put(FShareFileMetaData.TARGET_TYPE.getName(), obj.targetType);
        initialValues.put(FShareFileMetaData.FILE_NAME.getName(), obj.fileName);
        initialValues.put(FShareFileMetaData.FILE_PATH.getName(), obj.localPath);
        initialValues.put(FShareFileMetaData.FILE_MD5.getName(), obj.md5);
        initialValues.put(FShareFileMetaData.FILE_BMD5.getName(), obj.bosMd5);
        initialValues.put(FShareFileMetaData.FILE_LENGTH.getName(), obj.fileSize);
        initialValues.put(FShareFileMetaData.FILE_STATUS.getName(), obj.status.getCode());
        initialValues.put(FShareFileMetaData.FILE_LOAD_TYPE.getName(), obj.loadType.getCode());
        initialValues.put(FShareFileMetaData.FILE_TYPE.getName(), obj.fileType.getCode());
        initialValues.put(FShareFileMetaData.BUCKET_NAME.getName(), obj.bucketName);
        initialValues.put(FShareFileMetaData.OBJECT_NAME.getName(), obj.objectName);
        initialValues.put(FShareFileMetaData.UPLOADER_UID.getName(), obj.uploaderUid);
        initialValues.put(FShareFileMetaData.UPLOADER_BAIDUID.getName(), obj.uploadBaiduId);
        initialValues.put(FShareFileMetaData.UPLOAD_TIME.getName(), obj.uploadTime);
        initialValues.put(FShareFileMetaData.UPDATE_TIME.getName(), obj.updateTime);
        initialValues.put(FShareFileMetaData.FROM_SRC.getName(), obj.fromSrc);
        initialValues.put(FShareFileMetaData.FROM_TYPE.getName(), obj.fromType);
        initialValues.put(FShareFileMetaData.DOWNLOAD_TIMES.getName(), obj.downloadTimes);
        initialValues.put(FShareFileMetaData.UPLOAD_ID.getName(), obj.uploadId);
        initialValues.put(FShareFileMetaData.URL.getName(), obj.url);
        return initialValues;
    }

    @Override
    public String getTableName() {
        return "bosfile";
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    /**
     * 更新文件状态
     */
    public boolean updateFileStatus(long dbId, int fileStatus) {
        ContentValues cv = new ContentValues();
        cv.put(FShareFileMetaData.FILE_STATUS.getName(), fileStatus);
        return updateWhereLong(cv, FShareFileMetaData.FILE_DB_ID.getName(), dbId);
    }
}
