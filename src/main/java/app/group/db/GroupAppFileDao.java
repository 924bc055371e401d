/*
 * Persists FileTask records in the group_app_file table of the per-user group app database, whose
 * helper AbstractUserDao registers. Rows are keyed by taskid and mapped field by field in
 * fromCursor and toContentValues. queryFiles runs a one-column equality filter. getInstance keeps
 * one instance per user key in BaseDao's shared map.
 */
package app.group.db;

import android.content.ContentValues;
import android.database.Cursor;

import account2.AccountManager2;

import com.baidu.hi.utils.LogUtil;

import task.FileTask;

import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import app.db.BaseDao;

public class GroupAppFileDao extends AbstractUserDao<FileTask> {

    public static final String TAG = "GroupAppFileDBUtil";


    /**
     * Same columns, in the same order, as the group_app_file CREATE statement in
     * GroupAppCacheHelper.
     */
    public static final String[] COLUMNS = {
            "taskid",
            "name",
            "size",
            "md5",
            "url",
            "file_static_path",
            "process",
            "off_set",
            "reference_count",
            "status",
            "off_chunk",
            "upload_download",
    };

    /**
     * Returns null when no user id is set. Otherwise returns the instance stored under the user id
     * plus TAG, created once under the class lock after a second lookup.
     */
    public static GroupAppFileDao getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        GroupAppFileDao instance = null;
        if (userId != null && !userId.isEmpty()) {
            String key = userId + "_" + TAG;
            Map instances = BaseDao.instances;
            instance = (GroupAppFileDao) instances.get(key);
            if (instance == null) {
                synchronized (GroupAppFileDao.class) {
                    instance = (GroupAppFileDao) instances.get(key);
                    if (instance == null) {
                        instance = new GroupAppFileDao(key);
                        instances.put(key, instance);
                    }
                }
            }
        }
        BaseDao.logNullDbUser(instance, userId, TAG);
        return instance;
    }

    public GroupAppFileDao(String userId) {
        super(userId);
    }

    @Override
    public String getTableName() {
        return "group_app_file";
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public FileTask fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        FileTask fileTask = new FileTask();
        // Every column is read by name, so its position in the result does not matter.
        fileTask.setTaskId(cursor.getString(cursor.getColumnIndex("taskid")));
        fileTask.setFileName(cursor.getString(cursor.getColumnIndex("name")));
        fileTask.setTotalSize(cursor.getLong(cursor.getColumnIndex("size")));
        fileTask.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
        fileTask.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        fileTask.setFilePath(cursor.getString(cursor.getColumnIndex("file_static_path")));
        // process is a REAL column read as a float progress value; off_set holds the downloaded
        // size.
        fileTask.setProgress(cursor.getFloat(cursor.getColumnIndex("process")));
        fileTask.setDownloadedSize(cursor.getLong(cursor.getColumnIndex("off_set")));
        fileTask.setReferenceCount(cursor.getInt(cursor.getColumnIndex("reference_count")));
        fileTask.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        fileTask.setOffChunk(cursor.getInt(cursor.getColumnIndex("off_chunk")));
        fileTask.setUploadDownload(cursor.getInt(cursor.getColumnIndex("upload_download")));
        return fileTask;
    }

    @Override
    public ContentValues toContentValues(FileTask fileTask) {
        ContentValues values = new ContentValues();
        // taskid is the table's NOT NULL primary key, so each FileTask needs a task id before it
        // is written.
        values.put("taskid", fileTask.getTaskId());
        values.put("name", fileTask.getFileName());
        values.put("size", fileTask.getTotalSize());
        values.put("md5", fileTask.getMd5());
        values.put("url", fileTask.getUrl());
        values.put("file_static_path", fileTask.getFilePath());
        values.put("process", fileTask.getProgress());
        values.put("off_set", fileTask.getDownloadedSize());
        values.put("reference_count", fileTask.getReferenceCount());
        values.put("status", fileTask.getStatus());
        values.put("off_chunk", fileTask.getOffChunk());
        values.put("upload_download", fileTask.getUploadDownload());
        return values;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return getHelper().getDatabase();
    }

    /**
     * key is pasted into the SQL as the column name and value is bound. For example,
     * queryFiles("status", "2") runs "select * from group_app_file where status=?" with "2". key
     * must be one of COLUMNS.
     */
    public List<FileTask> queryFiles(String key, String value) {
        String sql = "select * from group_app_file where " + key + "=?";
        LogUtil.d(TAG, "queryFile: " + sql);
        return listFromCursor(rawQuery2(sql, new String[]{value}));
    }

}
