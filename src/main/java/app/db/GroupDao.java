/*
 * Stores Group records in the per-account hi_group table and keeps GroupCache in step with them.
 * toContentValues and fromCursor translate a Group to and from the columns in COLUMNS. The read
 * methods mostly select validated=1 rows sorted by ORDER_BY and turn cursors into lists or maps
 * through inherited helpers. Batch writers such as mergeGroups, assignTeam, updateOrInsert and
 * deleteGroups open one transaction on the helper's database, do their per-row reads and writes
 * inside it, log any exception and end the transaction in finally. The insert, replace, update and
 * delete overrides at the end touch GroupCache before the base write, and getInstance shares one
 * instance per user id through BaseDao.instances.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import account2.AccountManager2;
import app.messagecenter2.MessageCenterManager;
import com.baidu.hi.cache.GroupCache;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PinyinUtils;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/*
* 群组数据库工具类
*/
public class GroupDao extends BaseDao<Group> {
    /**
     * Serves as the log tag and as the suffix of the per-user key in BaseDao.instances, so both
     * constructors and getInstance build the same key from it.
     */
    public static final String TAG = "GroupDBUtil";

    /**
     * Does not register itself; getInstance stores the instance it creates under the user-id key.
     */
    public GroupDao(String database){
        super(database);
    }

    /**
     * Registers itself under the current user's key and replaces any instance already stored
     * there. A later getInstance call then returns this helper-backed object instead of creating
     * one from the database name.
     */
    public GroupDao(SecureDbHelper helper) {
        super(helper);
        // 以当前账号为键登记实例
        String key = AccountManager2.getInstance().getUserIdString() + "_" + TAG;
        BaseDao.instances.put(key, this);
    }

    /**
     * Projection that loadGroupMap uses through getColumns. Each name here must also be read in
     * fromCursor and written in toContentValues, because those two methods look columns up by
     * name.
     */
    public static final String[] COLUMNS = new String[]{
            "_id", "alias_id", "owner_id", "type", "group_name", "order_name",
            "remark", "bulletin", "bulletin_time", "desc", "head", "scheme", "timestamp",
            "member_count", "member_timestamp", "card_timestamp", "corp_id", "watermark",
            "validated", "quiet_join", "quiet_quit", "msg_read_id", "msg_read_sbmi",
            "manage_mode", "search_ability", "at_all_ability", "gen_alias", "is_auto_name",
            "last_active_time", "create_time", "friendly_level", "chat_opt", "email_ability",
            "see_history_msg", "team_id", "ext_fun", "top_msg_ability"};

    /**
     * Returns null when the current user id is empty. Otherwise it looks up or creates the
     * instance keyed by the user id plus "_" plus TAG. The check-and-put runs under the class
     * lock, so two threads asking for the same user get the same object.
     */
    public static GroupDao getInstance() {
        GroupDao groupDBUtil = null;
        String databaseName;
        databaseName = AccountManager2.getInstance().getUserIdString();
        if (StringCheckUtils.isNotEmpty(databaseName)) {
            String key = databaseName + "_" + TAG;
            synchronized (GroupDao.class) {
                Map instances = BaseDao.instances;
                groupDBUtil = (GroupDao) instances.get(key);
                if (groupDBUtil == null) {
                    groupDBUtil = new GroupDao(databaseName);
                    instances.put(key, groupDBUtil);
                }
            }
        }

        logNullDbUser(groupDBUtil, databaseName, TAG);

        return groupDBUtil;
    }

    @Override
    public String getTableName() {
        return "hi_group";
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public ContentValues toContentValues(Group data) {
        // This pairing fixes which column each field is stored in, and fromCursor reverses it line
        // for line. For example, the Group field createTime is stored in owner_id and inviteCode
        // in order_name, so any change to one pairing must be made in both methods and in COLUMNS.
        ContentValues values = new ContentValues();

        values.put("_id", data.id);
        values.put("alias_id", data.aliasId);
        values.put("owner_id", data.createTime);
        values.put("type", data.type);
        values.put("group_name", data.name);
        values.put("order_name", data.inviteCode);
        values.put("remark", data.remark);
        values.put("bulletin", data.description);
        values.put("bulletin_time", data.memberUpdateTime);
        values.put("desc", data.ownerName);
        values.put("head", data.head);
        values.put("scheme", data.scheme);
        values.put("timestamp", data.timestamp);
        values.put("member_count", data.memberCount);
        values.put("member_timestamp", data.lastMsgTime);
        values.put("card_timestamp", data.lastModifiedTime);
        values.put("corp_id", data.joinType);
        values.put("watermark", data.allowInvite);
        values.put("validated", data.allowChat);
        values.put("friendly_level", data.level);
        values.put("quiet_join", data.isPinned);
        values.put("quiet_quit", data.isMuted);
        values.put("msg_read_id", data.maxMsgId);
        values.put("msg_read_sbmi", data.minMsgId);
        values.put("manage_mode", data.isOpen);
        values.put("search_ability", data.isHidden);
        values.put("at_all_ability", data.isVerified);
        values.put("gen_alias", data.verifyType);
        values.put("is_auto_name", data.isSecret);
        values.put("last_active_time", data.expireTime);
        values.put("create_time", data.extraTime);
        values.put("chat_opt", data.rank);
        values.put("email_ability", data.isCertified);
        values.put("see_history_msg", data.sortOrder);
        values.put("team_id", data.role);
        values.put("ext_fun", data.extFun);
        values.put("top_msg_ability", data.isActive);

        return values;
    }

    @Override
    public Group fromCursor(Cursor cursor) {
        Group data = new Group();

        // Each column is looked up by name, so the cursor must carry all of them. Queries with a
        // narrower projection, as in getRecentGroupTimestamps, read their columns by index instead
        // of calling this method.
        data.id = cursor.getLong(cursor.getColumnIndex("_id"));
        data.aliasId = cursor.getLong(cursor.getColumnIndex("alias_id"));
        data.createTime = cursor.getLong(cursor.getColumnIndex("owner_id"));
        data.type = cursor.getInt(cursor.getColumnIndex("type"));
        data.name = cursor.getString(cursor.getColumnIndex("group_name"));
        data.inviteCode = cursor.getString(cursor.getColumnIndex("order_name"));
        data.remark = cursor.getString(cursor.getColumnIndex("remark"));
        data.description = cursor.getString(cursor.getColumnIndex("bulletin"));
        data.memberUpdateTime = cursor.getLong(cursor.getColumnIndex("bulletin_time"));
        data.ownerName = cursor.getString(cursor.getColumnIndex("desc"));
        data.head = cursor.getString(cursor.getColumnIndex("head"));
        data.scheme = cursor.getInt(cursor.getColumnIndex("scheme"));
        data.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        data.memberCount = cursor.getInt(cursor.getColumnIndex("member_count"));
        data.lastMsgTime = cursor.getLong(cursor.getColumnIndex("member_timestamp"));
        data.lastModifiedTime = cursor.getLong(cursor.getColumnIndex("card_timestamp"));
        data.joinType = cursor.getInt(cursor.getColumnIndex("corp_id"));
        data.allowInvite = cursor.getInt(cursor.getColumnIndex("watermark"));
        data.allowChat = cursor.getInt(cursor.getColumnIndex("validated"));
        data.level = cursor.getInt(cursor.getColumnIndex("friendly_level"));
        data.isPinned = cursor.getInt(cursor.getColumnIndex("quiet_join"));
        data.isMuted = cursor.getInt(cursor.getColumnIndex("quiet_quit"));
        data.maxMsgId = cursor.getLong(cursor.getColumnIndex("msg_read_id"));
        data.minMsgId = cursor.getLong(cursor.getColumnIndex("msg_read_sbmi"));
        data.isOpen = cursor.getInt(cursor.getColumnIndex("manage_mode"));
        data.isHidden = cursor.getInt(cursor.getColumnIndex("search_ability"));
        data.isVerified = cursor.getInt(cursor.getColumnIndex("at_all_ability"));
        data.verifyType = cursor.getInt(cursor.getColumnIndex("gen_alias"));
        data.isSecret = cursor.getInt(cursor.getColumnIndex("is_auto_name"));
        data.expireTime = cursor.getLong(cursor.getColumnIndex("last_active_time"));
        data.extraTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        data.rank = cursor.getInt(cursor.getColumnIndex("chat_opt"));
        data.isCertified = cursor.getInt(cursor.getColumnIndex("email_ability"));
        data.sortOrder = cursor.getInt(cursor.getColumnIndex("see_history_msg"));
        data.role = cursor.getInt(cursor.getColumnIndex("team_id"));
        // ext_fun is passed through setExtFun rather than assigned, while toContentValues writes
        // the extFun field back directly.
        data.setExtFun(cursor.getString(cursor.getColumnIndex("ext_fun")));
        data.isActive = cursor.getInt(cursor.getColumnIndex("top_msg_ability"));
        return data;
    }

    /**
     * Sorts by newest last_active_time (expireTime) first, then newest create_time, then
     * order_name ascending, which holds the pinyin key built in mergeGroups, with _id descending
     * as the final tie-breaker. getRecentGroupIds strips the ",_id desc" part by text match, so
     * that part must stay spelled exactly as written.
     */
    public static final String ORDER_BY = "last_active_time desc,create_time desc," + "order_name asc," + "_id desc";

    /**
     * Builds an id-keyed map and closes the cursor itself, so callers must not reuse the cursor. A
     * null cursor gives an immutable empty map, and when two rows share an _id the later row wins.
     * Elapsed wall-clock time and thread time are logged through logCost.
     */
    public final Map<Long, Group> createMapFromCursor(@Nullable Cursor cursor) {
        long startTime = System.currentTimeMillis();
        long startThreadTime = SystemClock.currentThreadTimeMillis();

        Map<Long, Group> result;
        if (cursor == null) {
            result = Collections.emptyMap();
        } else {

            final int count = cursor.getCount();
            result = new Hashtable<>(count, 1f);
            if (cursor.moveToFirst()) {
                do {
                    Group group = fromCursor(cursor);
                    result.put(group.id, group);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }

        String sql = "createFromCursorToMap(Cursor cursor)";
        logCost(startTime, startThreadTime, sql);
        return result;
    }

    /**
     * Calls getById once per id inside one transaction. Ids with no row are skipped, the result
     * follows the order of groupIds, and an empty list comes back when the helper has no database.
     * If a lookup throws, the exception is logged and the groups found so far are returned.
     */
    public List<Group> loadGroups(List<Long> groupIds) {
        List<Group> groups = new ArrayList<>();
        SQLiteDatabase sdb = getHelper().getDatabase();
        if (sdb == null) {
            return groups;
        }
        sdb.beginTransaction();
        try {
            for (Long id : groupIds) {
                Group group = getById(id);
                if (group != null) {
                    groups.add(group);
                }
            }
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            sdb.endTransaction();
        }

        return groups;
    }


    @NonNull
    public Map<Long, Group> loadGroupMap(Collection<Long> groupIds) {
        // The ids are joined as decimal text straight into the IN list; for example, [5, 9] gives
        // "_id in (5,9)". The resulting cursor is turned into a map and closed by
        // createMapFromCursor.
        return createMapFromCursor(queryOrdered(getColumns(), "_id in (" + TextUtils.join(",", groupIds) + ")",
                null, null, null));
    }

    /**
     * Counts every row whose scheme is not 3, validated or not. A null cursor, an empty result or
     * a query exception all give 0.
     */
    public int countVisible() {
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = rawQuery2("SELECT COUNT(*) FROM hi_group where scheme<>3", null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    public int countValidated() {
        return getCount2("validated=?", new String[]{String.valueOf(1)});
    }

    public List<Group> getAllGroups() {
        // Uses the same scheme<>3 filter as countVisible, so unvalidated groups are included, and
        // the SQL has no ORDER BY.
        return listFromCursor(rawQuery2("SELECT * FROM hi_group where scheme<>3", null));
    }

    public List<Group> getValidatedGroupsLimit(int count) {
        return listWhereLimit("validated=?", new String[]{String.valueOf(1)}, ORDER_BY,
                String.valueOf(count));
    }

    /**
     * Works like getValidatedGroupsLimit with the limit fixed at GroupCache.MAX_SIZE, so at most
     * that many validated groups come back.
     */
    public List<Group> getValidatedGroups() {
        return listWhereLimit("validated=?", new String[]{String.valueOf(1)}, ORDER_BY,
                String.valueOf(GroupCache.MAX_SIZE));
    }

    @NonNull
    public Map<Long, Group> getGroupMapLimit(int count) {
        return createMapFromCursor(queryWhereOrder(null, null, null, String.valueOf(count)));
    }

    /**
     * 获取最近活跃的群组IDs
     * @return [{@link List<Group>}]
     */
    public List<Group> getRecentGroupTimestamps(int count) {
        // Builds light Group objects that hold only id and timestamp, read by positions 0 and 1 to
        // match the two-column projection. A count of 0 or less passes null instead of a limit.
        List<Group> result = new ArrayList<Group>();
        Cursor cursor = queryOrdered(new String[]{"_id", "timestamp"}, "validated=?", new String[]{String.valueOf(1)},
                ORDER_BY, count > 0 ? String.valueOf(count) : null);
        // moveToNext on a fresh cursor lands on the first row, so this one call both checks for
        // rows and positions the cursor before the do-while reads it.
        if (null != cursor && cursor.moveToNext()) {
            do {
                long id = cursor.getLong(0);
                long time = cursor.getLong(1);
                Group group = new Group();
                group.id = id;
                group.timestamp = time;
                result.add(group);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return result;
    }

    /**
     * Returns only groups with a positive timestamp; needCorpIds additionally requires corp_id>0,
     * the column that holds the joinType field.
     */
    public List<Group> getTimestampGroups(boolean needCorpIds, int limit) {
        if (needCorpIds) {
            return listWhereLimit("validated=? and corp_id>? and timestamp>0", new String[]{String.valueOf(1),
                    String.valueOf(0)}, ORDER_BY, String.valueOf(limit));
        } else {
            return listWhereLimit("validated=? and timestamp>0", new String[]{String.valueOf(1)}, ORDER_BY,
                    String.valueOf(limit));
        }
    }

    /**
     * 获取最近活跃的群组IDs
     * @return [{@link List<Long>}]
     */
    public List<Long> getRecentGroupIds(int count) {
        // Uses ORDER_BY without its final ",_id desc", which leaves "last_active_time
        // desc,create_time desc,order_name asc". As in getRecentGroupTimestamps, a count of 0 or
        // less passes no limit.
        List<Long> result = new ArrayList<>();
        Cursor cursor = queryOrdered(new String[]{"_id"}, "validated=?", new String[]{String.valueOf(1)},
                ORDER_BY.replace("," + "_id desc", ""), count > 0
                        ? String.valueOf(count) : null);
        if (null != cursor && cursor.moveToNext()) {
            do {
                result.add(cursor.getLong(0));
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return result;
    }

    /**
     * page is 1-based, and the limit string has the form "offset,count". For example, page 3 with
     * amount 20 gives "40,20", which selects the 41st to 60th validated groups in ORDER_BY order.
     */
    public List<Group> getPage(int page, int amount) {
        return listWhereLimit("validated=?", new String[]{String.valueOf(1)}, ORDER_BY,
                ((page - 1) * amount) + "," + amount);
    }

    /**
     * team_id holds the Group field role. corpGroup adds the corp_id>0 condition, and no limit is
     * applied.
     */
    public List<Group> getTeamGroups(int teamId, boolean corpGroup) {
        if (corpGroup) {
            return listWhere("team_id=? AND validated=? AND corp_id>?", new String[]{String.valueOf(teamId),
                    String.valueOf(1), String.valueOf(0)}, ORDER_BY);
        } else {
            return listWhere("team_id=? AND validated=?", new String[]{String.valueOf(teamId), String.valueOf(1)},
                    ORDER_BY);
        }
    }

    public void clearTeam(int teamId) {
        // The rows are read before the transaction opens. Inside it, each one gets role 0 and is
        // rewritten in full through updateEntityById, which also refreshes GroupCache.
        List<Group> groups = listWhere("team_id=?", new String[]{String.valueOf(teamId)}, null);
        SQLiteDatabase sdb = getHelper().getDatabase();
        if (sdb == null) {
            return;
        }

        sdb.beginTransaction();
        try {
            for (Group group : groups) {
                group.role = 0;
                updateEntityById(group, group.id);
            }
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            sdb.endTransaction();
        }
    }

    /**
     * Writes through updateWhere with an empty selection and no arguments rather than through the
     * overrides below, so GroupCache is not updated here.
     */
    public boolean resetCorpIds() {
        ContentValues values = new ContentValues();
        values.put("corp_id", 0);
        return updateWhere(values, "", new String[]{});
    }

    /**
     * Loads every row inside the transaction and rewrites each one with role 0 through
     * updateEntityById, so cached Groups get the change too. A failure partway through logs the
     * exception and ends the transaction without marking it successful.
     */
    public void resetTeamIds() {
        SQLiteDatabase sdb = getHelper().getDatabase();
        if (sdb == null) {
            return;
        }

        sdb.beginTransaction();
        try {
            List<Group> groups = listOrderBy(null);
            for (Group group : groups) {
                group.role = 0;
                updateEntityById(group, group.id);
            }

            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            sdb.endTransaction();
        }
    }

    /**
     * Returns false when no row has groupId, and returns true without writing when allowChat (the
     * validated column) already equals validated. Otherwise the cached Group is updated before the
     * single-column write, and the write's result is returned.
     */
    public boolean setValidated(long groupId, int validated) {
        Group group = getById(groupId);
        if (group == null) {
            return false;
        }

        if (group.allowChat == validated) {
            return true;
        }

        ContentValues values = new ContentValues();
        values.put("validated", Integer.valueOf(validated));

        group.allowChat = validated;
        GroupCache.getInstance().putGroup(group);
        return updateWhereLong(values, "_id", groupId);
    }

    /**
     * For an id already stored, only role changes and the other incoming fields are dropped. An
     * unknown id is inserted from the incoming Group with role set. Unlike assignTeam, nothing is
     * returned.
     */
    public void assignTeamBatch(List<Group> groups, int teamId) {
        SQLiteDatabase sdb = getHelper().getDatabase();
        if (sdb == null) {
            return;
        }

        sdb.beginTransaction();
        try {
            for (Group group : groups) {
                Group oldGroup = getById(group.id);
                if (oldGroup != null) {
                    oldGroup.role = teamId;
                    updateEntityById(oldGroup, oldGroup.id);
                } else {
                    group.role = teamId;
                    insertEntity(group);
                }
            }
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            sdb.endTransaction();
        }
    }

    /**
     * Merges a batch of incoming groups into the table and returns the ones written, in input
     * order. type 1 keeps each stored timestamp, while with type 0 a changed timestamp makes the
     * whole incoming row replace the stored one. Groups for which isAllowAtAll is false are
     * removed from GroupLogic, search and the message center instead, and left out of the result.
     */
    public List<Group> mergeGroups(int type, List<Group> groups) {
        List<Group> retList = new ArrayList<>();

        SQLiteDatabase sdb = getHelper().getDatabase();
        if (sdb == null) {
            return retList;
        }

        sdb.beginTransaction();
        try {
            for (Group newGroup : groups) {
                Group oldGroup = getById(newGroup.id);
                // Carries locally kept fields (scheme, rank, read ids, message and read times,
                // expireTime, role) over from the stored row, so even a full replaceEntity below
                // keeps them.
                if (oldGroup != null) {
                    newGroup.scheme = oldGroup.scheme;
                    newGroup.rank = oldGroup.rank;
                    newGroup.maxMsgId = oldGroup.maxMsgId;
                    newGroup.minMsgId = oldGroup.minMsgId;
                    newGroup.lastMsgTime = oldGroup.lastMsgTime;
                    newGroup.lastReadTime = oldGroup.lastReadTime;
                    newGroup.expireTime = oldGroup.expireTime;
                    newGroup.role = oldGroup.role;
                    if (1 == type) {
                        newGroup.timestamp = oldGroup.timestamp;
                    }
                }

                // The group is removed through GroupLogic, its search record and message threads
                // are deleted, and UI event 4113 is sent with its id under "friend_id". The
                // continue keeps it out of both the table write and retList.
                if (!newGroup.isAllowAtAll()) {
                    GroupLogic.getInstance().removeGroup(newGroup.id, newGroup.type);
                    //全局搜索删除
                    GlobalSearchLogic.getInstance().deleteRecord(newGroup.type, newGroup.id);

                    //消息中心删除群线程
                    MessageCenterManager.getInstance().deleteGroupMessages(newGroup.id, newGroup.type);

                    Bundle bundle = new Bundle();
                    bundle.putLong("friend_id", newGroup.id);
                    UIEvent.getInstance().sendBundle(4113, bundle);
                    continue;
                }

                // Builds the sort key stored in order_name: "0" when isSortFirstChar accepts the
                // first display character, otherwise "1", followed by the pinyin of the whole
                // display name. Under ORDER_BY's order_name asc, "0" keys therefore sort first. An
                // empty display name makes charAt(0) throw, which lands in the catch below and
                // stops the batch.
                newGroup.inviteCode = (Utils.isSortFirstChar(newGroup.getDisplayName().charAt(0)) ? "0" : "1") +
                        PinyinUtils.toPinyin(newGroup.getDisplayName());

                // A new group, or a type 0 update whose timestamp differs, is written whole with
                // replaceEntity. Every other case merges selected fields into the stored row.
                if (oldGroup == null || (oldGroup.timestamp != newGroup.timestamp && 0 == type)) {
                    replaceEntity(newGroup);
                    retList.add(newGroup);
                } else {
                    // Type, join type, allowChat, allowAtAll and memberCount always take the
                    // incoming values. extFun and remark change only when the incoming value is
                    // non-null, and name and head only when it is non-empty, so a partial update
                    // does not blank them.
                    oldGroup.aliasId = newGroup.aliasId;
                    oldGroup.type = newGroup.type;
                    oldGroup.joinType = newGroup.joinType;
                    oldGroup.allowChat = newGroup.allowChat;
                    // allowChat 0 clears the validated column, so the search record is dropped
                    // here the same way deleteGroups does it.
                    if (oldGroup.allowChat == 0) {
                        GlobalSearchLogic.getInstance().deleteRecord(oldGroup.type, oldGroup.id);
                    }
                    oldGroup.allowAtAll = newGroup.allowAtAll;
                    oldGroup.memberCount = newGroup.memberCount;
                    if (newGroup.extFun != null) {
                        oldGroup.setExtFun(newGroup.extFun);
                    }

                    if (newGroup.remark != null) {
                        oldGroup.remark = newGroup.remark;
                    }

                    if (StringCheckUtils.isNotEmpty(newGroup.name)) {
                        oldGroup.name = newGroup.name;
                    }

                    if (StringCheckUtils.isNotEmpty(newGroup.head)) {
                        oldGroup.head = newGroup.head;
                    }

                    updateEntityById(oldGroup, oldGroup.id);
                    retList.add(oldGroup);
                }
            }
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            sdb.endTransaction();
        }

        return retList;
    }

    /**
     * Works like setValidated but always writes: the cached Group gets the new head first, then
     * the head column is updated. Returns false when the id has no row.
     */
    public boolean updateHead(long groupId, String head) {
        Group group = getById(groupId);
        if (group == null) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("head", head);
        group.head = head;
        GroupCache.getInstance().putGroup(group);
        return updateWhereLong(values, "_id", groupId);
    }

    /**
     * Performs the same team assignment as assignTeamBatch, but finds the stored row with
     * findFirstBySelection. It returns only the groups that were newly inserted; updated rows are
     * not in the result.
     */
    public List<Group> assignTeam(int teamId, List<Group> groups) {
        List<Group> retList = new ArrayList<>();

        SQLiteDatabase sdb = getHelper().getDatabase();
        if (sdb == null) {
            return retList;
        }

        sdb.beginTransaction();
        try {
            for (Group group : groups) {
                Group oldGroup = findFirstBySelection("_id=?", new String[]{String.valueOf(group.id)});
                if (oldGroup != null) {
                    oldGroup.role = teamId;
                    updateEntityById(oldGroup, oldGroup.id);
                } else {
                    group.role = teamId;
                    insertEntity(group);
                    retList.add(group);
                }
            }
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            sdb.endTransaction();
        }

        return retList;
    }

    /**
     * Only moves expireTime (the last_active_time column) forward. With a stored 100, a timestamp
     * of 90 changes nothing, while 120 writes 120 to both the cache and the table. Missing rows
     * are ignored.
     */
    public void updateLastActive(long groupId, long timestamp) {
        Group group = getById(groupId);
        if (group == null) {
            return;
        }

        if (timestamp > group.expireTime) {
            group.expireTime = timestamp;
            GroupCache.getInstance().putGroup(group);
            updateEntityById(group, groupId);
        }
    }

    /**
     * Updates stored groups and inserts new ones using a single id lookup; three groups, for
     * example, give the selection "_id in (?,?,?)" with their ids as arguments. Matched rows take
     * only type and expireTime from the incoming Group. Unmatched ones are gathered and written
     * with one insertAll, all inside one transaction.
     */
    public void updateOrInsert(List<Group> groups) {
        LogUtil.d(TAG, "updateOrInsertGroup:" + groups.size());
        SQLiteDatabase sdb = getHelper().getDatabase();
        if (sdb == null) {
            return;
        }

        LogUtil.d(TAG, "updateOrInsertGroup begin");
        sdb.beginTransaction();
        try {
            StringBuilder sb = new StringBuilder();
            String[] args = new String[groups.size()];
            for (int i = 0; i < groups.size(); i++) {
                if (i == groups.size() - 1) {
                    sb.append("?");
                } else {
                    sb.append("?").append(",");
                }
                args[i] = String.valueOf(groups.get(i).id);
            }

            List<Group> allGroups = listWhere("_id in (" + sb + ")",
                    args, ORDER_BY);
            List<Group> insertGroups = new ArrayList<>();
            for (Group newGroup : groups) {
                boolean exist = false;
                // Scans the loaded rows linearly for each incoming group, and the break stops at
                // the first match.
                for (Group oldGroup : allGroups) {
                    if (oldGroup.id == newGroup.id) {
                        oldGroup.type = newGroup.type;
                        oldGroup.expireTime = newGroup.expireTime;
                        updateEntityById(oldGroup, oldGroup.id);
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    insertGroups.add(newGroup);
                }
            }

            if (!insertGroups.isEmpty()) {
                insertAll(insertGroups);
            }
            LogUtil.d(TAG, "updateOrInsertGroup end");
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            sdb.endTransaction();
        }
    }

    /**
     * Unlike updateLastActive, sets expireTime even when lastActiveTime is older than the stored
     * value.
     */
    public void touchGroup(long groupId, long lastActiveTime) {
        Group group = getById(groupId);
        if (group != null) {
            group.expireTime = lastActiveTime;
            GroupCache.getInstance().putGroup(group);
            updateEntityById(group, group.id);
        }
    }

    /**
     * Keys are group ids, and for each one the element at index 1 of its list is stored as
     * watermark (the Group field allowInvite), so every list needs at least two entries. The same
     * ContentValues is reused with its one key overwritten on each pass, and the cache is
     * refreshed from a getById after each write.
     */
    public void updateWatermarks(LongSparseArray<List<Integer>> groups) {
        SQLiteDatabase sdb = getHelper().getDatabase();
        if (sdb == null) {
            return;
        }

        ContentValues values = new ContentValues();
        sdb.beginTransaction();
        try {
            for (int i = 0; i < groups.size(); i++) {
                long groupId = groups.keyAt(i);
                values.put("watermark", groups.valueAt(i).get(1));
                updateWhere(values, "_id=?", new String[]{String.valueOf(groupId)});

                Group group = getById(groupId);
                if (group != null) {
                    group.allowInvite = groups.valueAt(i).get(1);
                    GroupCache.getInstance().putGroup(group);
                }
            }
            sdb.setTransactionSuccessful();
        } catch (Exception | Error e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            sdb.endTransaction();
        }
    }

    /**
     * Does not delete rows. Each stored group gets allowChat 0, which is the validated column, so
     * the validated=1 queries above stop returning it, and its search record is removed. Ids with
     * no row are skipped.
     */
    public void deleteGroups(List<Group> groups) {
        LogUtil.d(TAG, "deleteGroup:" + groups.size());
        SQLiteDatabase sdb = getHelper().getDatabase();
        if (sdb == null) {
            return;
        }

        LogUtil.d(TAG, "deleteGroup begin");
        sdb.beginTransaction();
        try {
            for (Group newGroup : groups) {
                Group group = getById(newGroup.id);
                if (group != null) {
                    group.allowChat = 0;
                    updateEntityById(group, newGroup.id);

                    GlobalSearchLogic.getInstance().deleteRecord(group.type, group.id);
                }
            }
            LogUtil.d(TAG, "deleteGroup end");
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            sdb.endTransaction();
        }
    }

    /**
     * Skips entries with id 0 and writes each scheme through updateScheme. It returns the rows
     * re-read afterwards, so the result reflects the stored state rather than the incoming
     * objects.
     */
    public List<Group> updateSchemes(List<Group> groups) {
        List<Group> retGroupList = new ArrayList<>();
        SQLiteDatabase sdb = getHelper().getDatabase();
        if (sdb == null) {
            return retGroupList;
        }

        try {
            sdb.beginTransaction();
            for (Group group : groups) {
                if (group.id == 0) {
                    continue;
                }

                updateScheme(group.id, group.scheme);
                Group newGroup = getById(group.id);
                if (newGroup != null) {
                    retGroupList.add(newGroup);
                }
            }
            sdb.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            sdb.endTransaction();
        }

        return retGroupList;
    }

    /**
     * Writes only the scheme column, then re-reads the row with getById so GroupCache receives the
     * full stored Group. Returns updateWhere's result.
     */
    public boolean updateScheme(long id, int scheme) {
        LogUtil.i(TAG, "updateSetting：" + id + ", scheme " + scheme);
        ContentValues values = new ContentValues();
        values.put("scheme", scheme);
        boolean result = updateWhere(values, "_id=?", new String[]{String.valueOf(id)});
        GroupCache.getInstance().putGroup(getById(id));
        return result;
    }

    /**
     * Each override below puts the Group into GroupCache before the base write runs, so the cache
     * already holds the new value even when that write then fails.
     */
    @Override
    public long insertEntity(Group group) {
        GroupCache.getInstance().putGroup(group);
        return super.insertEntity(group);
    }

    @Override
    public boolean replaceEntity(Group group) {
        GroupCache.getInstance().putGroup(group);
        return super.replaceEntity(group);
    }

    @Override
    public boolean updateEntityById(Group group, long id) {
        GroupCache.getInstance().putGroup(group);
        return super.updateEntityById(group, id);
    }

    @Override
    public void replaceAll(List<Group> groups) {
        GroupCache.getInstance().putGroups(groups);
        super.replaceAll(groups);
    }

    @Override
    public boolean insertAll(List<Group> groups) {
        GroupCache.getInstance().putGroups(groups);
        return super.insertAll(groups);
    }

    /**
     * Removes the id from GroupCache before the base delete. deleteGroups does not use this method
     * and keeps the row.
     */
    @Override
    public boolean deleteById(long id) {
        GroupCache.getInstance().removeGroup(id);
        return super.deleteById(id);
    }
}
