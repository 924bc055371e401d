/*
 * Stores per-user conference call records in the SQLite table "cyleza" and maps ConferenceRecord
 * objects to and from rows on top of BaseDao. Rows are keyed by conference class plus conference
 * id, so inserting a record with an existing pair replaces the old row. Most queries treat the
 * five member columns (imid, phone, room, web and anonymous ids) together as the identity of a
 * conversation, grouping or matching on all of them at once. The static queryStartTime, moved
 * forward by updateQueryTime, is the shared cutoff below which rows are hidden from queries and
 * removed by deleteOldData2. countValidRecords combines queryAllRecords and queryRecordItems to
 * count runs of unconnected calls per conversation.
 */
package cyleza;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.voice.record.entity.MeetingEntity;
import com.baidu.hi.voice.record.logic.ConferenceRecord;
import com.baidu.hi.voice.utils.VoiceConstant;

import app.db.BaseDao;

import app.messaging.VoipFacade;

import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;

import app.recordlist.ConferenceRecordItem;
import app.recordlist.MeetingRecordInfo;
import app.recordlist.UnreadLabelItem;

/**
 * Per-user DAO for the "cyleza" table.
 */
public class CyleZaDbUtil extends BaseDao<ConferenceRecord> {

    /**
     * Column names shared by the schema, COLUMNS, fromCursor, toContentValues and the raw SQL
     * below; renaming one here changes every query.
     */
    public static class CyleZaColumns{
        public static final String TABLE_NAME = "cyleza";
        public static final String COL_ID = "_id";
        public static final String COL_CONF_CLASS = "conf_class";    //会议级别
        public static final String COL_CONF_ID = "conf_id";
        public static final String COL_CONF_TYPE = "conf_type";
        public static final String COL_CREATOR = "creator";
        public static final String COL_IMID_MEMBERS = "imid_members";
        public static final String COL_BEGIN = "begin";
        public static final String COL_END = "end";
        public static final String COL_RECORDS = "records";
        public static final String COL_PHONE_MEMBERS = "phone_members";
        public static final String COL_ROOM_IDS = "room_ids"; //会议室
        public static final String COL_WEB_IDS = "web_ids"; //访客用户
        public static final String COL_ANONYMOUS_IDS = "anonymous_ids"; //匿名用户
        public static final String COL_MEETING_MEMBERS = "meeting_members";//保存会议成员列表信息，存JsonArray
    }

    public static final String TAG = "CyleZaDBUtil";

    /**
     * UNIQUE(conf_class, conf_id) ON CONFLICT REPLACE makes a re-synced conference overwrite its
     * earlier row instead of failing. The optional member columns default to '' so the equality
     * matches used in queries also work on rows that never set them.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + CyleZaColumns.TABLE_NAME + " ("
                    + CyleZaColumns.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + CyleZaColumns.COL_CONF_CLASS + " INTEGER,"
                    + CyleZaColumns.COL_CONF_ID + " TEXT NOT NULL,"
                    + CyleZaColumns.COL_CONF_TYPE + " INTEGER,"
                    + CyleZaColumns.COL_CREATOR + " TEXT NOT NULL,"
                    + CyleZaColumns.COL_IMID_MEMBERS + " TEXT NOT NULL,"
                    + CyleZaColumns.COL_BEGIN + " LONG,"
                    + CyleZaColumns.COL_END + " LONG,"
                    + CyleZaColumns.COL_RECORDS + " TEXT NOT NULL,"
                    + CyleZaColumns.COL_PHONE_MEMBERS + " TEXT DEFAULT '',"
                    + CyleZaColumns.COL_ROOM_IDS + " TEXT DEFAULT '',"
                    + CyleZaColumns.COL_MEETING_MEMBERS + " TEXT DEFAULT '',"
                    + CyleZaColumns.COL_WEB_IDS + " TEXT DEFAULT '',"
                    + CyleZaColumns.COL_ANONYMOUS_IDS + " TEXT DEFAULT '',"
                    + "UNIQUE(" + CyleZaColumns.COL_CONF_CLASS + ", " + CyleZaColumns.COL_CONF_ID + ") ON CONFLICT REPLACE"
                    + ")";


    /**
     * Projection returned by getColumns; fromCursor finds columns by name rather than position, so
     * the order here does not affect parsing.
     */
    public static final String[] COLUMNS = {CyleZaColumns.COL_ID,
            CyleZaColumns.COL_CONF_CLASS,
            CyleZaColumns.COL_CONF_ID,
            CyleZaColumns.COL_CONF_TYPE,
            CyleZaColumns.COL_CREATOR,
            CyleZaColumns.COL_IMID_MEMBERS,
            CyleZaColumns.COL_BEGIN,
            CyleZaColumns.COL_END,
            CyleZaColumns.COL_RECORDS,
            CyleZaColumns.COL_PHONE_MEMBERS,
            CyleZaColumns.COL_ROOM_IDS,
            CyleZaColumns.COL_MEETING_MEMBERS,
            CyleZaColumns.COL_WEB_IDS,
            CyleZaColumns.COL_ANONYMOUS_IDS
    };

    /**
     * Epoch-millisecond cutoff on the begin column, static and so shared by the DAOs of every
     * user. It is 0 until updateQueryTime first moves it, and queryRecords and deleteOldData2 use
     * it without refreshing it.
     */
    public static long  queryStartTime;

    /**
     * One instance per user, cached under "userId_CyleZaDBUtil". Returns null when there is no
     * user id, so each account gets its own DAO.
     */
    public static CyleZaDbUtil getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        CyleZaDbUtil instance = null;
        // A null or empty user id creates nothing; logNullDbUser still receives the null instance.
        if (userId != null && !userId.isEmpty()) {
            // For user "42" the cache key is "42_CyleZaDBUtil".
            String dbSignal = userId + '_' + TAG;
            instance = (CyleZaDbUtil) instances.get(dbSignal);
            if (instance == null) {
                synchronized (CyleZaDbUtil.class) {
                    // Read again under the lock so two threads that both passed the first check do
                    // not each create and cache a DAO.
                    instance = (CyleZaDbUtil) instances.get(dbSignal);
                    if (instance == null) {
                        instance = new CyleZaDbUtil(userId);
                        instances.put(dbSignal, instance);
                    }
                }
            }
        }
        logNullDbUser(instance, userId,TAG);
        return instance;
    }

    public CyleZaDbUtil(String userId) {
        super(userId);
    }

    @Override
    public String getTableName() {
        return CyleZaColumns.TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public ConferenceRecord fromCursor(Cursor cursor) {
        // Every column is looked up by name, so the cursor must include all of them; the extra
        // max(begin) column of queryAllRecords does not interfere.
        int confClass = cursor.getInt(cursor.getColumnIndex(CyleZaDbUtil.CyleZaColumns.COL_CONF_CLASS));
        String confId = cursor.getString(cursor.getColumnIndex(CyleZaDbUtil.CyleZaColumns.COL_CONF_ID));
        int confType = cursor.getInt(cursor.getColumnIndex(CyleZaDbUtil.CyleZaColumns.COL_CONF_TYPE));
        String confCreator = cursor.getString(cursor.getColumnIndex(CyleZaDbUtil.CyleZaColumns.COL_CREATOR));
        String membersStr = cursor.getString(cursor.getColumnIndex(CyleZaDbUtil.CyleZaColumns.COL_IMID_MEMBERS));
        long beginTime = cursor.getLong(cursor.getColumnIndex(CyleZaDbUtil.CyleZaColumns.COL_BEGIN));
        long endTime = cursor.getLong(cursor.getColumnIndex(CyleZaDbUtil.CyleZaColumns.COL_END));
        String records = cursor.getString(cursor.getColumnIndex(CyleZaDbUtil.CyleZaColumns.COL_RECORDS));
        String phoneStr = cursor.getString(cursor.getColumnIndex(CyleZaDbUtil.CyleZaColumns.COL_PHONE_MEMBERS));
        String roomIdStr = cursor.getString(cursor.getColumnIndex(CyleZaColumns.COL_ROOM_IDS));
        String meetingMembers = cursor.getString(cursor.getColumnIndex(CyleZaColumns.COL_MEETING_MEMBERS));
        String webIdStr = cursor.getString(cursor.getColumnIndex(CyleZaDbUtil.CyleZaColumns.COL_WEB_IDS));
        String anonymousIdStr = cursor.getString(cursor.getColumnIndex(CyleZaDbUtil.CyleZaColumns.COL_ANONYMOUS_IDS));
        ConferenceRecord conferenceRecord = new ConferenceRecord();
        conferenceRecord.setConfClass(confClass);
        conferenceRecord.setConfId(confId);
        conferenceRecord.setConfType(confType);
        conferenceRecord.setConfCreator(confCreator);
        // ConferenceRecord decodes member strings written by its own get...String methods in
        // toContentValues, so both sides must keep the same encoding.
        conferenceRecord.decodeImidMember(membersStr);
        conferenceRecord.setBeginTime(beginTime);
        conferenceRecord.setEndTime(endTime);
        conferenceRecord.setRecords(records);
        conferenceRecord.decodePhoneMember(phoneStr);
        conferenceRecord.decodeRoomId(roomIdStr);
        // meeting_members holds the JSON array of MeetingEntity written by toContentValues.
        conferenceRecord.setMeetingMembers(JSON.parseArray(meetingMembers, MeetingEntity.class));
        conferenceRecord.decodeWebId(webIdStr);
        conferenceRecord.decodeAnonymousId(anonymousIdStr);
        return conferenceRecord;
    }

    @Override
    public ContentValues toContentValues(ConferenceRecord conferenceRecord) {
        ContentValues values = new ContentValues();
        values.put(CyleZaDbUtil.CyleZaColumns.COL_CONF_CLASS, conferenceRecord.getConfClass());
        values.put(CyleZaDbUtil.CyleZaColumns.COL_CONF_ID, conferenceRecord.getConfId());
        values.put(CyleZaDbUtil.CyleZaColumns.COL_CONF_TYPE, conferenceRecord.getConfType());
        values.put(CyleZaDbUtil.CyleZaColumns.COL_CREATOR, conferenceRecord.getConfCreator());
        values.put(CyleZaDbUtil.CyleZaColumns.COL_IMID_MEMBERS, conferenceRecord.getImidMemberString());
        values.put(CyleZaDbUtil.CyleZaColumns.COL_BEGIN, conferenceRecord.getBeginTime());
        values.put(CyleZaDbUtil.CyleZaColumns.COL_END, conferenceRecord.getEndTime());
        values.put(CyleZaDbUtil.CyleZaColumns.COL_RECORDS, conferenceRecord.getRecords());
        values.put(CyleZaDbUtil.CyleZaColumns.COL_PHONE_MEMBERS, conferenceRecord.getPhoneMemberString());
        values.put(CyleZaColumns.COL_ROOM_IDS, conferenceRecord.getRoomIdString());
        // A null member list is stored as '' rather than SQL NULL, matching the column default.
        values.put(CyleZaColumns.COL_MEETING_MEMBERS, conferenceRecord.getMeetingMembers() == null ? "" : JSON.toJSONString(conferenceRecord.getMeetingMembers()));
        values.put(CyleZaDbUtil.CyleZaColumns.COL_WEB_IDS, conferenceRecord.getWebIdString());
        values.put(CyleZaDbUtil.CyleZaColumns.COL_ANONYMOUS_IDS, conferenceRecord.getAnonymousIdsString());
        return values;
    }


    public boolean deleteRecord(String imidMember, String phones, String roomIdStr, String webIds, String anonymousIds) {
        // Matches all five member columns exactly with bound arguments, so every record of that
        // participant set is removed, not just one conference.
        boolean deleted = deleteWhere(CyleZaColumns.COL_IMID_MEMBERS + "=? and " +
                        CyleZaColumns.COL_PHONE_MEMBERS + "=? and " +
                        CyleZaColumns.COL_ROOM_IDS + "=? and " +
                        CyleZaColumns.COL_WEB_IDS + "=? and " +
                        CyleZaColumns.COL_ANONYMOUS_IDS + "=?", new String[] {
                        imidMember, phones, roomIdStr, webIds, anonymousIds
                });
        VoipFacade.logCallDebug(TAG, "delete record:" + deleted + ", membersString:" + imidMember + ", phones:" + phones + ", roomIds:" + roomIdStr + ",webIds:" + webIds);
        return deleted;
    }

    /**
     * Removes rows that began before the current cutoff; callers should refresh it with
     * updateQueryTime first. Failures are only logged.
     */
    public void deleteOldData2() {
        VoipFacade.logCallNotice(TAG, "清理通话记录旧数据 deleteOldData()");
        try {
            deleteWhere(CyleZaColumns.COL_BEGIN + " <? ",
                    new String[] {String.valueOf(queryStartTime)});
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "deleteOldData", e);
        }
    }

    //查询所有的通话记录
    public List<ConferenceRecord> queryAllRecords(){
        long stamp = System.currentTimeMillis();
        Cursor cursor = null;
        List<ConferenceRecord> found = new ArrayList<>();
        try {
            // Refresh the cutoff before it is written into the SQL.
            updateQueryTime();
            // Grouping by the five member columns gives one row per conversation. With a single
            // max() aggregate, SQLite takes the other columns from the row holding the latest
            // begin, so each row is that conversation's most recent call, newest first.
            cursor = rawQuery2(
                    "select *, max(" + CyleZaColumns.COL_BEGIN + ") from " + CyleZaColumns.TABLE_NAME
                            + " where " + CyleZaColumns.COL_BEGIN + " > " + queryStartTime
                            + " group by "
                            + CyleZaColumns.COL_IMID_MEMBERS + ","
                            + CyleZaColumns.COL_PHONE_MEMBERS + ", "
                            + CyleZaColumns.COL_ROOM_IDS + ", "
                            + CyleZaColumns.COL_WEB_IDS + ", "
                            + CyleZaColumns.COL_ANONYMOUS_IDS
                            + " order by " + CyleZaColumns.COL_BEGIN + " desc", null);
            if (cursor != null && cursor.getCount() > 0) {
                // An empty or null cursor leaves the list empty, never null.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    found.add(fromCursor(cursor));
                }
            }
        } finally {
            // The cursor is closed even when the query throws; the exception still propagates to
            // the caller.
            if (cursor != null) {
                closeCursor(cursor);
            }
        }
        VoipFacade.logCallDebug(TAG, "DB pass:" + (System.currentTimeMillis() - stamp) + ": getConferenceRecord");
        return found;
    }

    // Doubles single quotes so a value stays inside its SQL string literal
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 查询包含某些成员的会议记录
     */
    public List<ConferenceRecord> queryRecords(String memberString,String phoneString,String roomIdStr,String webIdsString,String anonymousIds){
        // Returns every record of one exact participant set newest first, which queryRecordItems
        // relies on; it reuses the cutoff set by an earlier updateQueryTime call.
        long stamp = System.currentTimeMillis();
        Cursor cursor = null;
        List<ConferenceRecord> found = new ArrayList<>();
        try {
            // Values go into quoted literals after escapeQuotes, and all five must match exactly,
            // including empty strings for unused member kinds.
            cursor = rawQuery2(
                    "select * from " + CyleZaColumns.TABLE_NAME + " where "
                            + CyleZaColumns.COL_IMID_MEMBERS + " = '" + escapeQuotes(memberString) + "'and "
                            + CyleZaColumns.COL_PHONE_MEMBERS + " = '" + escapeQuotes(phoneString) + "'and "
                            + CyleZaColumns.COL_ROOM_IDS + " = '" + escapeQuotes(roomIdStr) + "'and "
                            + CyleZaColumns.COL_WEB_IDS + " = '" + escapeQuotes(webIdsString) + "'and "
                            + CyleZaColumns.COL_ANONYMOUS_IDS + " = '" + escapeQuotes(anonymousIds) + "'and "
                            + CyleZaColumns.COL_BEGIN + " > " + queryStartTime
                            + " order by " + CyleZaColumns.COL_BEGIN + " desc", null);
            if (cursor != null && cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    found.add(fromCursor(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                closeCursor(cursor);
            }
        }
        VoipFacade.logCallDebug(TAG, "DB pass:" + (System.currentTimeMillis() - stamp) + ": getConferenceRecord");
        return found;
    }

    public List<ConferenceRecordItem> queryRecordItems(String memberString,
                                                       String phoneString,
                                                       String roomIdStr,
                                                       String webIdStr,
                                                       String anonymousIds, long beginTime) {
        // Walks newest first and stops at the first record that ended before beginTime or was
        // connected, so the result is the most recent run of unconnected calls; for missed,
        // missed, answered, missed it yields 2 items.
        List<ConferenceRecord> records = queryRecords(memberString, phoneString, roomIdStr, webIdStr, anonymousIds);
        List<MeetingRecordInfo> items = new ArrayList<>();
        for (ConferenceRecord record : records) {
            if (record.getEndTime() < beginTime) {
                break;
            }
            MeetingRecordInfo item = new ConferenceRecordItem(record, false);
            if (item.isNotConnected()) {
                items.add(item);
            } else {
                break;
            }
        }
        // Every element is a ConferenceRecordItem, so the raw-type cast only relabels the element
        // type.
        return (List<ConferenceRecordItem>) ((List) items);
    }

    /**
     * For each conversation whose latest call was neither created by the current user nor
     * connected, adds the length of that conversation's recent run of unconnected calls ending at
     * or after beginTime.
     */
    public int countValidRecords(long beginTime) {
        List<MeetingRecordInfo> items = new ArrayList<>();
        String currentId = String.valueOf(AccountManager2.getInstance().getUserIdValue());
        List<ConferenceRecord> records = queryAllRecords();
        if (records != null && records.size() > 0) {
            for (ConferenceRecord record : records) {
                // Conversations whose latest record the current user created are skipped; the
                // creator is compared as a string user id.
                if (currentId.equals(record.getConfCreator())) {
                    continue;
                }
                MeetingRecordInfo item = new ConferenceRecordItem(record, false);
                if (item.isNotConnected()) {
                    items.add(item);
                }
            }
        }
        int count = 0;
        if (items.size() > 0) {
            for (ConferenceRecordItem item : (List<ConferenceRecordItem>) ((List) items)) {
                List<ConferenceRecordItem> itemList = queryRecordItems(item.getRecord().getImidMemberString(),
                        item.getRecord().getPhoneMemberString(), item.getRecord().getRoomIdString(),
                        item.getRecord().getWebIdString(),
                        item.getRecord().getAnonymousIdsString(), beginTime);
                count += itemList.size();
            }
        }
        return count;
    }

    /**
     * Refreshes the cutoff and fetches at most one id of a row that began after it, which is
     * enough to answer yes or no.
     */
    public boolean hasRecord() {
        long stamp = System.currentTimeMillis();
        boolean found = false;
        updateQueryTime();
        Cursor cursor = null;
        try {
            cursor = rawQuery2(
                    "select "+ CyleZaColumns.COL_ID+" from " + CyleZaColumns.TABLE_NAME + " where "
                            + CyleZaColumns.COL_BEGIN + " > " + queryStartTime
                            + " limit 1 ", null);
            if (cursor != null && cursor.getCount() > 0) {
               found = true;
            }
        } finally {
            if (cursor != null) {
                closeCursor(cursor);
            }
        }
        VoipFacade.logCallDebug(TAG, "DB pass:" + (System.currentTimeMillis() - stamp) + ": hasRecord");
        return found;
    }

    /**
     * The cutoff is server time minus callingRecordPreserveDays days, and it only moves forward by
     * more than a day at a time. If that setting is 30, a call on day 100 sets day 70; a call on
     * day 100.5 computes 70.5, only half a day later, and keeps 70.
     */
    public final void updateQueryTime() {
        long current = ServerTimeSync.getInstance().getServerTime();
        long time = current - 24 * 3600 * 1000L * VoiceConstant.callingRecordPreserveDays;
        if (time - queryStartTime > 24 * 3600 * 1000L) {
            queryStartTime = time;
        }
    }

    /**
     * An in-memory list, kept apart from the table; setCachedRecords refills it in place, so
     * references obtained from getCachedRecords see the new contents.
     */
    public final List<UnreadLabelItem> cachedRecords = new ArrayList<>();

    public void setCachedRecords(List<UnreadLabelItem> labels) {
        // The copy comes first so that passing cachedRecords itself works: clear would otherwise
        // empty the source before addAll runs.
        List<UnreadLabelItem> copy = new ArrayList<>(labels);
        cachedRecords.clear();
        cachedRecords.addAll(copy);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<UnreadLabelItem> getCachedRecords() {
        return cachedRecords;
    }
}
