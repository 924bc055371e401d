/*
 * Reads and writes calendar_map rows as CalendarRecord objects for the logged-in user, with one
 * cached instance per user id. fromCursor and toContentValues translate between columns and
 * fields, and the getColumns and getTableName overrides supply the table and projection.
 * findByOwner picks a row by owner type, owner key and gen id. upsert and findExistingId both
 * start from that lookup: upsert updates or inserts, and findExistingId removes the match.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import account2.AccountManager2;
import app.calendar.CalendarRecord;

/**
 * 日历相关的数据表的操作
 *
 */
public class CalendarDBUtil extends BaseDao<CalendarRecord> {

    public static final String TAG = "CalendarDBUtil";

    /**
     * _id comes first so fromCursor can read the row id; getColumns hands out this same array.
     */
    public static final String[] COLUMNS = new String[] {
                CalendarTable.idColumn,
                CalendarTable.ownerTypeColumn,
                CalendarTable.ownerKeyColumn,
                CalendarTable.genIdColumn,
                CalendarTable.calendarIdColumn
    };

    public CalendarDBUtil(String dbUser) {
        super(dbUser);
    }

    /**
     * Returns null when no user id is available. Otherwise it returns one instance per user,
     * cached in the shared instances map under the user id plus TAG; for example, user "42" gives
     * "42_CalendarDBUtil". The second lookup inside the lock keeps two threads from each creating
     * and storing an instance.
     */
    public static CalendarDBUtil getInstance() {
        String dbUser = AccountManager2.getInstance().getUserIdString();
        CalendarDBUtil object = null;

        if (dbUser != null && !dbUser.isEmpty()) {
            String key = dbUser + "_" + TAG;
            object = (CalendarDBUtil) instances.get(key);
            if (object == null) {
                synchronized (CalendarDBUtil.class) {
                    object = (CalendarDBUtil) instances.get(key);
                    if (object == null) {
                        object = new CalendarDBUtil(dbUser);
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
    public CalendarRecord fromCursor(Cursor cursor) {
        CalendarRecord calendar = new CalendarRecord();
        // Fields map to differently named columns: localId to calendar_id, sourceKey to gen_id,
        // uuid to owner_key and type to owner_type.
        calendar.setRecordId(cursor.getLong(cursor.getColumnIndex(CalendarTable.idColumn)));
        calendar.setLocalId(cursor.getLong(cursor.getColumnIndex(CalendarTable.calendarIdColumn)));
        calendar.setSourceKey(cursor.getString(cursor.getColumnIndex(CalendarTable.genIdColumn)));
        calendar.setUuid(cursor.getString(cursor.getColumnIndex(CalendarTable.ownerKeyColumn)));
        calendar.setType(cursor.getInt(cursor.getColumnIndex(CalendarTable.ownerTypeColumn)));
        return calendar;
    }

    /**
     * Deletes the stored record matching the given one.
     * @return the id of the deleted record, or -1 if none was found
     */
    public long findExistingId(CalendarRecord calendar) {
        long existingId = -1;

        CalendarRecord existingCalendarRecord = findByOwner(
                    calendar.getType(),
                    calendar.getUuid(),
                    calendar.getSourceKey());

        if (existingCalendarRecord != null) {
            // The row is removed before its id is read, but the id comes from the object already
            // in memory, so the deleted row's id is still returned.
            deleteById(existingCalendarRecord.getRecordId());
            existingId = existingCalendarRecord.getRecordId();
        }

        return existingId;
    }

    /**
     * Find the corresponding CalendarRecord in local device.
     * @return the matching record, or null if there is none
     */
    public CalendarRecord findByOwner(int type, String owner, String source) {
        // Values are bound as arguments, not joined into the SQL; the int type is passed as its
        // decimal text, so 2 becomes "2".
        return findFirstBySelection(
            " " + CalendarTable.ownerTypeColumn + "=? and " +
            CalendarTable.ownerKeyColumn + "=? and " +
            CalendarTable.genIdColumn + "=? ",
            new String[]{String.valueOf(type), owner, source});
    }

    @Override
    public ContentValues toContentValues(CalendarRecord entity) {
        // _id is left out, so these values never set the row id; an update reaches its row through
        // the id passed beside them.
        ContentValues values = new ContentValues();
        values.put(CalendarTable.ownerTypeColumn, entity.getType());
        values.put(CalendarTable.ownerKeyColumn, entity.getUuid());
        values.put(CalendarTable.genIdColumn, entity.getSourceKey());
        values.put(CalendarTable.calendarIdColumn, entity.getLocalId());
        return values;
    }

    /**
     * Insert the record if not present, otherwise update the existing one
     * @return -1 if calendar is null, the record id otherwise
     */
    public long upsert(CalendarRecord calendar) {
        if (calendar == null) {
            return -1;
        }

        long id;
        CalendarRecord existingCalendar =
                findByOwner(calendar.getType(), calendar.getUuid(), calendar.getSourceKey());

        // The row matched on type, uuid and source key, so copying those three back changes
        // nothing and only localId can differ. For example, a stored row with calendar_id 7 and an
        // incoming localId 9 ends with 9 under the same record id.
        if (existingCalendar != null) {
            existingCalendar.setLocalId(calendar.getLocalId());
            existingCalendar.setSourceKey(calendar.getSourceKey());
            existingCalendar.setUuid(calendar.getUuid());
            existingCalendar.setType(calendar.getType());

            updateEntityById(existingCalendar, existingCalendar.getRecordId());
            id = existingCalendar.getRecordId();
        }
        else {
            id = insertEntity(calendar);
        }

        return id;
    }

    @Override
    public String getTableName() {
        return CalendarTable.tableName;
    }

}
