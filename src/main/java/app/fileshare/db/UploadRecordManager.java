/*
 * Stores one row in file_part for each part of a multipart upload that has been recorded.
 * getInstance keeps one manager per logged-in user in the shared instances map. Resuming reads the
 * part numbers already saved for a file id and upload id.
 */
package app.fileshare.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.hi.file.fileshare.FShareFilePart;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import account2.AccountManager2;
import app.db.BaseDao;

/**
 * Records of the parts of a multipart upload that reached the server (table file_part, one row per
 * file id, upload id and part number), so an interrupted upload resumes with the missing parts.
 */
public class UploadRecordManager extends BaseDao<FShareFilePart> {
    public static final String TAG = "UploadRecordManager";
    public static final String TABLE_NAME = "file_part";
    public static final String FILE_ID = "file_id";
    public static final String UPLOAD_ID = "upload_id";
    public static final String PART_NUM = "pn";
    public static final String[] COLUMNS = {FILE_ID, UPLOAD_ID, "type", PART_NUM, "md5", "sign", "etag", "start", "size"};
    public static final String UPLOAD_SELECTION = FILE_ID + "=? and " + UPLOAD_ID + "=?";

    public UploadRecordManager(String user) {
        super(user);
    }

    /**
     * One instance per user, null when no user is logged in.
     */
    public static UploadRecordManager getInstance() {
        // With no user id, no manager is made and null is returned. logNullDbUser still runs, so
        // that case is logged.
        String uid = AccountManager2.getInstance().getUserIdString();
        UploadRecordManager instance = null;
        if (uid != null && !uid.isEmpty()) {
            String key = uid + "_" + TAG;
            // The lookup and insert run under the class lock, so two threads asking for the same
            // user cannot create two managers for it.
            synchronized (UploadRecordManager.class) {
                instance = (UploadRecordManager) instances.get(key);
                if (instance == null) {
                    instance = new UploadRecordManager(uid);
                    instances.put(key, instance);
                }
            }
        }
        logNullDbUser(instance, uid, TAG);
        return instance;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public FShareFilePart fromCursor(Cursor cursor) {
        // The part number goes to the constructor, and the other columns are copied into fields by
        // name.
        FShareFilePart part = new FShareFilePart(getInt(cursor, PART_NUM));
        part.fileId = getString5(cursor, FILE_ID);
        part.uploadId = getString5(cursor, UPLOAD_ID);
        part.fileType = getInt(cursor, "type");
        part.md5 = getString5(cursor, "md5");
        part.sign = getString5(cursor, "sign");
        part.eTag = getString5(cursor, "etag");
        part.startOffset = getLong(cursor, "start");
        part.fileSize = getLong(cursor, "size");
        // Marked uploaded because only parts that reached the server are stored here.
        part.uploaded = true;
        return part;
    }

    @Override
    public ContentValues toContentValues(FShareFilePart part) {
        // The keys match COLUMNS so fromCursor can read back every value written here.
        ContentValues values = new ContentValues();
        values.put(FILE_ID, part.fileId);
        values.put(UPLOAD_ID, part.uploadId);
        values.put("type", part.fileType);
        values.put(PART_NUM, part.partNum);
        values.put("md5", part.md5);
        values.put("sign", part.sign);
        values.put("etag", part.eTag);
        values.put("start", part.startOffset);
        values.put("size", part.fileSize);
        return values;
    }

    /**
     * Stores an uploaded part; a part stored again replaces its row.
     */
    public boolean savePart(FShareFilePart part) {
        return replaceEntity(part);
    }

    /**
     * The recorded parts of one upload, by part number.
     */
    public List<FShareFilePart> findPartList(String fileId, String uploadId) {
        // Both ids must match, so parts of an earlier upload id of the same file are not mixed in.
        // The last argument orders rows by part number.
        return listWhere(UPLOAD_SELECTION, new String[]{fileId, uploadId}, PART_NUM);
    }

    /**
     * An empty set means nothing is recorded and every part must be sent. Saved parts 1, 2 and 4
     * give {1, 2, 4}, so part 3 and any after 4 are still missing.
     */
    public Set<Integer> getUploadedPartNums(String fileId, String uploadId) {
        Set<Integer> nums = new HashSet<>();
        for (FShareFilePart part : findPartList(fileId, uploadId)) {
            nums.add(part.partNum);
        }
        return nums;
    }
}
