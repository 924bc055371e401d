/*
 * Maps rows of the meeting_info table to MeetingEntity objects and back, on top of a generic base
 * DAO that supplies the lookup and insert calls used here. getInstance keeps one shared instance
 * per account in the inherited instances map, under the key account id plus TAG. fromCursor and
 * toContentValues must stay in step with COLUMNS, since each reads or writes the same twelve
 * column names. findByImid and insertIfAbsent are small queries built on the base class's
 * selection and id lookups.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import account2.AccountManager2;
import com.baidu.hi.entity.MeetingEntity;
import com.baidu.hi.utils.LogUtil;

public class MeetingDao extends BaseDao<MeetingEntity> {

    public static final String TAG = "MeetingDBUtil";

    // One cached instance per logged-in user; null when no user id is available.
    public static MeetingDao getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        MeetingDao instance = null;
        if (userId != null && !userId.isEmpty()) {
            // Cache key: for user id "123" this is "123_MeetingDBUtil", so different accounts
            // never share a DAO.
            String tmp = userId + "_" + TAG;
            instance = (MeetingDao) instances.get(tmp);
            if (instance == null) {
                synchronized (MeetingDao.class) {
                    // Looked up again inside the lock so that two threads that both missed the
                    // first check do not each create and store an instance.
                    instance = (MeetingDao) instances.get(tmp);
                    if (instance == null) {
                        instance = new MeetingDao(userId);
                        instances.put(tmp, instance);
                    }
                }
            }
        }
        // Runs whether or not an instance was found, so the no-user case is passed to the helper
        // with a null instance.
        logNullDbUser(instance, userId, TAG);
        return instance;
    }

    public MeetingDao(String user_id) {
        super(user_id);
    }

    /**
     * Registers this instance under the current account's key, replacing any cached one. If the
     * account id is null, string concatenation yields the key "null_MeetingDBUtil".
     */
    public MeetingDao(SecureDbHelper dbHelper) {
        super(dbHelper);
        String key = AccountManager2.getInstance().getUserIdString() + "_" + TAG;
        instances.put(key, this);
    }

    /**
     * These names must match the literal column names used in fromCursor and toContentValues.
     * getColumns returns this same array.
     */
    public static final String[] COLUMNS = {
            "_id",
            "name",
            "capacity",
            "video",
            "meeting_tel",
            "meetring_email",
            "model",
            "serial_number",
            "location",
            "device_info",
            "hibox_imid",
            "timestamp",
    };

    @Override
    public String getTableName() {
        return "meeting_info";
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public MeetingEntity fromCursor(Cursor cursor) {
        MeetingEntity entity = new MeetingEntity();
        // getColumnIndex returns -1 for a column the cursor does not contain, so the query's
        // projection must include every column read here.
        entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        entity.setName(cursor.getString(cursor.getColumnIndex("name")));
        entity.setCapacity(cursor.getInt(cursor.getColumnIndex("capacity")));
        entity.setVideo(cursor.getInt(cursor.getColumnIndex("video")));
        entity.setMeetingTel(cursor.getString(cursor.getColumnIndex("meeting_tel")));
        entity.setMeetingEmail(cursor.getString(cursor.getColumnIndex("meetring_email")));
        entity.setModel(cursor.getString(cursor.getColumnIndex("model")));
        entity.setSerialNumber(cursor.getString(cursor.getColumnIndex("serial_number")));
        entity.setLocation(cursor.getString(cursor.getColumnIndex("location")));
        entity.setDeviceInfo(cursor.getString(cursor.getColumnIndex("device_info")));
        entity.setImid(cursor.getLong(cursor.getColumnIndex("hibox_imid")));
        entity.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
        return entity;
    }

    @Override
    public ContentValues toContentValues(MeetingEntity entity) {
        ContentValues values = new ContentValues();
        // The entity's own id is written to _id, so inserted rows keep the caller's id and do not
        // get one assigned by the database.
        values.put("_id", entity.getId());
        values.put("name", entity.getName());
        values.put("capacity", entity.getCapacity());
        values.put("video", entity.getVideo());
        values.put("meeting_tel", entity.getMeetingTel());
        values.put("meetring_email", entity.getMeetingEmail());
        values.put("model", entity.getModel());
        values.put("serial_number", entity.getSerialNumber());
        values.put("location", entity.getLocation());
        values.put("device_info", entity.getDeviceInfo());
        values.put("hibox_imid", entity.getImid());
        values.put("timestamp", entity.getTimestamp());
        return values;
    }

    public MeetingEntity findByImid(long imid) {
        String selection = "hibox_imid =? ";
        // The numeric imid is bound as a string argument, for example 42 becomes "42", rather than
        // being spliced into the SQL.
        return findFirstBySelection(selection, new String[]{String.valueOf(imid)});
    }

    /**
     * Inserts a bare entity that carries only an id and an imid. A row that already has that id is
     * left untouched. For versionId 5 and imid "42", a new row gets _id 5 and hibox_imid 42. A
     * null or non-numeric imid makes Long.parseLong throw NumberFormatException, which is logged,
     * and nothing is written.
     */
    public void insertIfAbsent(long versionId, String imid) {
        try {
            MeetingEntity old = getById(versionId);
            if (old == null) {
                MeetingEntity entity = new MeetingEntity();
                entity.setId(versionId);
                entity.setImid(Long.parseLong(imid));
                insertEntity(entity);
            }
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "", e);
        }
    }
}
