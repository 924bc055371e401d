/*
 * Stores and reads group membership rows in the group_member table, where each row pairs a group
 * id with a member id (friend_id) plus a remark, an identity type, an order number and an
 * @-frequency. One instance per logged-in user is created lazily and kept in the shared
 * BaseDao.instances map. Rows become GroupMember objects through fromCursor and go back through
 * toContentValues. Many queries join friends on friend_id = friends._id, so each member also
 * carries a contact built by FriendsDao.fromCursor3 from the same row. Identity types 1 and 2 are
 * what getManagers reads as managers, and 0 is what removeManagers and setManager reset to;
 * deletions also evict entries from the GroupCardManager cache.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import account2.AccountManager2;
import app.cache2.GroupCardManager;
import card.CardItem;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.logic.AiSummaryLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 群成员表操作管理类。
 * {@link BaseDao}
 */
public class GroupMemberDao extends BaseDao<GroupMember> {
    /**
     * Serves both as the log tag and as the suffix of the per-user instance key, so renaming it
     * also changes which cached instance getInstance finds.
     */
    public static final String TAG = "GroupMemberDBUtil";

    /**
     * Returns null when no user id is available, so callers must check the result. Otherwise the
     * lookup and creation run inside a lock on the class, so two threads cannot register two
     * instances under the same key. The key contains the user id, so after an account switch a
     * different instance is returned. logNullDbUser is called on both paths.
     */
    public static GroupMemberDao getInstance() {
        String userIdString = AccountManager2.getInstance().getUserIdString();
        GroupMemberDao dao;
        if (StringCheckUtils.isNotBlank(userIdString)) {
            // For a user id string "42" the key is "42_GroupMemberDBUtil".
            String instanceKey = userIdString + "_" + TAG;

            synchronized (GroupMemberDao.class) {
                dao = (GroupMemberDao) BaseDao.instances.get(instanceKey);
                if (dao == null) {
                    dao = new GroupMemberDao(userIdString);
                    BaseDao.instances.put(instanceKey, dao);
                }
            }
        } else {
            dao = null;
        }

        logNullDbUser(dao, userIdString, TAG);
        return dao;
    }

    /**
     * getColumns hands out this same array, and getMembersByGroupId passes it as the projection,
     * so fromCursor can read every column it expects from that query.
     */
    public static final String[] COLUMNS = new String[] { "_id", "group_id", "friend_id", "remark",
            "identity_type", "order_num", "group_at_freq" };

    public GroupMemberDao(String userName) {
        super(userName);
    }

    /**
     * Registers itself under the current user's key and replaces any instance already stored
     * there, so later getInstance calls return this one.
     */
    public GroupMemberDao(SecureDbHelper dbHelper) {
        super(dbHelper);
        String instanceKey = AccountManager2.getInstance().getUserIdString() + "_" + TAG;
        BaseDao.instances.put(instanceKey, this);
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String getTableName() {
        return "group_member";
    }

    /**
     * A null member is ignored. The lookup matches the member's groupId and chatId, and a row is
     * inserted only when no existing row matches both.
     */
    public void insertIfAbsent(GroupMember member) {
        if (member == null) {
            return;
        }
        GroupMember local = findFirstBySelection("group_id=? and friend_id = ?",
                new String[] { String.valueOf(member.groupId), String.valueOf(member.chatId) });
        if (local == null) {
            insertEntity(member);
        }
    }

    /**
     * Uses queryMemberCursor, so only friends whose corp_relation is 0 are returned. Unlike
     * getMembersDeduplicated, duplicate member ids are kept. Members without a matching friends
     * row are dropped by the join.
     */
    public List<GroupMember> getGroupMembers(long gid, List<Long> arr) {
        List<GroupMember> list = new ArrayList<GroupMember>();
        // Returns an empty list when the query fails.
        Cursor c = queryMemberCursor(gid, arr, 0);

        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                GroupMember member = fromCursor(c);
                // The contact is read from the friends columns of the same joined row.
                member.contact = FriendsDao.fromCursor3(c);
                list.add(member);
            }
        }
        // The cursor is closed here whether or not any rows were read.
        closeCursor(c);
        return list;
    }

    /**
     * Returns all members of the group with no exclusions and no limit, deduplicated by member id.
     */
    public List<GroupMember> getMembers(long gid) {
        return getMembersDeduplicated(gid, null, 0);
    }

    @NonNull
    public List<GroupMember> getMembersExcluding(long gid, List<Long> arr) {
        return getMembersDeduplicated(gid, arr, 0);
    }

    @NonNull
    public List<GroupMember> getMembersDeduplicated(long gid, List<Long> arr, int limit) {
        List<GroupMember> list = new ArrayList<>();
        Cursor c = queryMembersCursor(gid, arr, limit);

        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                GroupMember member = fromCursor(c);
                member.contact = FriendsDao.fromCursor3(c);
                boolean exist = false;
                for (GroupMember i : list) {
                    if (i.chatId == member.chatId) {
                        LogUtil.w(TAG, "repeat friendId:" + i.chatId);
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    list.add(member);
                }
            }
        }
        closeCursor(c);

        return list;
    }

    /**
     * insert group members
     * 
     * @param list
     *            group member list to insert
     */
    public boolean insertMembers(List<GroupMember> list) {
        LogUtil.w(TAG, "insertGroupMembersWithoutLock:" + list);
        SQLiteDatabase db = getHelper().getDatabase();
        boolean res;
        db.beginTransaction();
        try {
            for (GroupMember member : list) {
                db.insert(getTableName(), null, toContentValues(member));
            }
            db.setTransactionSuccessful();
            res = true;
        } catch (Exception | Error e) {
            res = false;
            LogUtil.e(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
        return res;
    }

    /**
     * batch insert group members
     * 
     * @param groupId
     *            group id
     * @param userIds
     *            added members
     */
    public void batchInsertMembers(long groupId, List<GroupMember> userIds) {
        SQLiteDatabase db = null;
        try {
            db = getHelper().getDatabase();
            db.beginTransaction();
            for (GroupMember member : userIds) {
                // remark and group_at_freq are not put here, so an update leaves them unchanged.
                ContentValues cv = new ContentValues();
                cv.put("group_id", groupId);
                cv.put("friend_id", member.chatId);
                cv.put("order_num", member.joinTime);

                // The update goes through updateWhereLong on the row's _id, which getMember read
                // from the existing row.
                GroupMember gm = getMember(groupId, member.chatId);
                if (gm != null) {
                    cv.put("identity_type", gm.memberType);
                    updateWhereLong(cv, "_id", gm.uid);
                } else {
                    cv.put("identity_type", 0);
                    db.insert(getTableName(), null, cv);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "batchInsertGroupMember error!", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns rows from the group_member and friends join for one group, limited to friends whose
     * corp_relation is 0, with the ids in arr excluded. Rows are ordered by identity type
     * descending and then by order number. A limit of 0 or less adds no LIMIT clause. Returns null
     * when rawQuery throws, and the caller owns the returned cursor and must close it.
     */
    public Cursor queryMemberCursor(long gid, List<Long> arr, int limit) {
        String strSQL = "select * from group_member,friends where group_member.friend_id = friends._id" + " and group_member.group_id=" + gid + " and friends.corp_relation=0";
        if (arr != null && arr.size() > 0) {
            // For arr holding 3 and 5, the builder holds " and friends._id not in (3,5," before
            // the trailing comma is replaced.
            StringBuilder builder = new StringBuilder(" and friends._id not in (");
            for (Long id : arr) {
                builder.append(id).append(",");
            }
            // Replaces the final comma with the closing parenthesis, which gives "(3,5)". This is
            // safe only because the size check above guarantees at least one id was appended.
            builder.replace(builder.length() - 1, builder.length(), ")");
            strSQL += builder;
        }
        strSQL += " order by identity_type desc,order_num asc";

        if (limit > 0) {
            strSQL += " limit " + limit;
        }
        Cursor result = null;
        try {
            result = getHelper().getDatabase().rawQuery(strSQL, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "getAllGroupMember-rawQuery", e);
        }
        return result;
    }

    /**
     * Same query as queryMemberCursor without the corp_relation filter, so members of every
     * relation are returned. A failure is logged without the exception and returns null.
     */
    public Cursor queryMembersCursor(long gid, List<Long> arr, int limit) {

        String strSQL = "select * from group_member,friends where group_member.friend_id = friends._id"
                + " and group_member.group_id=" + gid;
        if (arr != null && arr.size() > 0) {
            StringBuilder builder = new StringBuilder(" and friends._id not in (");
            for (Long id : arr) {
                builder.append(id).append(",");
            }
            builder.replace(builder.length() - 1, builder.length(), ")");
            strSQL += builder;
        }
        strSQL += " order by identity_type desc,order_num asc";

        if (limit > 0) {
            strSQL += " limit " + limit;
        }

        Cursor result = null;
        try {
            result = getHelper().getDatabase().rawQuery(strSQL, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "getAllGroupMember-rawQuery");
        }
        return result;
    }

    /**
     * Covers every group. There is no try block, so an exception from rawQuery reaches the caller,
     * unlike most queries here. Because of the inner join, members with no friends row are left
     * out.
     */
    public List<GroupMember> getAllMembersWithFriends() {
        String strSQL = "select * from group_member,friends where group_member.friend_id = friends._id";

        List<GroupMember> members = new ArrayList<GroupMember>();
        Cursor c = getHelper().getDatabase().rawQuery(strSQL, null);
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                GroupMember member = fromCursor(c);
                member.contact = FriendsDao.fromCursor3(c);
                members.add(member);
            }
        }
        closeCursor(c);
        return members;
    }

    /**
     * 获取该群所有群成员id集合，查询出错时返回null
     */
    public List<Long> getFriendIdsOfGroup(long groupId) {
        String strSQL = "select friend_id from group_member where group_id=" + groupId;
        Cursor c = null;
        List<Long> groupMemberArrayList = null;
        try {
            groupMemberArrayList = new ArrayList<Long>();
            c = getHelper().getDatabase().rawQuery(strSQL, null);
            if (c != null) {
                while (c.moveToNext()) {
                    long memberId = c.getLong(c.getColumnIndex("friend_id"));
                    groupMemberArrayList.add(memberId);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getAllGroupMember-rawQuery");
            return null;
        } finally {
            closeCursor(c);
        }
        return groupMemberArrayList;
    }

    /**
     * 获取该群所有群成员id集合，查询出错时返回null
     */
    public List<Long> getGroupMemberIds(long groupId) {
        String strSQL = "select friend_id from group_member where group_id=" + groupId;
        Cursor c = null;
        List<Long> groupMemberArrayList = null;
        try {
            groupMemberArrayList = new ArrayList<Long>();
            c = getHelper().getDatabase().rawQuery(strSQL, null);
            if (c != null) {
                while (c.moveToNext()) {
                    long memberId = c.getLong(c.getColumnIndex("friend_id"));
                    groupMemberArrayList.add(memberId);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getAllGroupMember-rawQuery");
            return null;
        } finally {
            closeCursor(c);
        }
        return groupMemberArrayList;
    }

    /**
     * Ids come back in ascending order_num order. Any exception from queryColumnsOrder is not
     * caught here. An empty list is returned when there are no rows or the cursor is null.
     */
    public List<Long> getFriendIdList(long groupId) {
        List<Long> data = new ArrayList<>();
        Cursor c = this.queryColumnsOrder(
                new String[] { "friend_id" }, "group_id=? ",
                new String[] { Long.valueOf(groupId).toString() }, "order_num");
        if (c != null && c.moveToFirst()) {
            do {
                data.add(c.getLong(0));
            } while (c.moveToNext());
        }
        closeCursor(c);
        return data;
    }

    /**
     * 查询内部群成员数（corp_relation=1）
     */
    public Cursor queryCorpMemberCursor(long gid) {

        String strSQL = "select count(*) from group_member,friends where group_member.friend_id = friends._id"
                + " and group_member.group_id=" + gid + " and friends.corp_relation=1";
        Cursor result = null;
        try {
            result = getHelper().getDatabase().rawQuery(strSQL, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "getAllGroupMember-rawQuery", e);
        }
        return result;
    }

    /**
     * 获取内部群成员数。
     * 
     * @param gid
     *            group id
     * @return 内部群成员数
     */
    public int getCorpMemberCount(long gid) {
        int count = 0;
        Cursor c = queryCorpMemberCursor(gid);

        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                count = c.getInt(0);
            }
        }
        closeCursor(c);
        return count;
    }

    /**
     * The ids are passed as bound arguments through rawQuery2. Only the first matching row is
     * mapped. Exceptions are not caught, but the finally block still closes the cursor, including
     * after the early return.
     */
    public GroupMember getMember(long groupId, long chatId) {
        String strSQL = "select * from group_member where group_id=? and friend_id=?";
        Cursor cursor = null;
        try {
            cursor = rawQuery2(strSQL, new String[] { String.valueOf(groupId), String.valueOf(chatId) });
            if (cursor != null && cursor.moveToFirst()) {
                return fromCursor(cursor);
            }
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    @NonNull
    public List<CardItem> getMemberRemarks(int limit) {
        Cursor c = queryOrdered(new String[] { "group_id", "friend_id", "remark" }, null, null, "_id",
                String.valueOf(limit));
        List<CardItem> data;
        if (c == null) {
            data = Collections.emptyList();
        } else {
            data = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    CardItem item = new CardItem();
                    item.groupId = c.getLong(0);
                    item.friendId = c.getLong(1);
                    item.remark = c.getString(2);
                    data.add(item);
                } while (c.moveToNext());
            }
            closeCursor(c);
        }
        return data;
    }

    /**
     * Always returns an item with both ids set. When no row matches, remark keeps whatever default
     * CardItem gives it.
     */
    public CardItem getMemberRemark(long groupId, long friendId) {
        CardItem item = new CardItem();
        item.groupId = groupId;
        item.friendId = friendId;
        String where = "group_id" + "=? and " + "friend_id" + "=?";
        Cursor c = queryOrdered(new String[] { "remark" }, //
                where, new String[] { Long.toString(groupId), Long.toString(friendId) }, null, "1");
        if (c != null && c.moveToFirst()) {
            item.remark = c.getString(0);
        }
        if (c != null) {
            c.close();
        }
        return item;
    }

    /**
     * Returns the group's members with identity type 1 or 2, without contacts. Any exception,
     * including one from a null cursor, is logged, and the rows collected so far are returned.
     */
    public List<GroupMember> getManagers(long groupId) {
        String strSQL = "select * from " + getTableName()
                + " where group_id=? and (identity_type=? or identity_type=?)";
        Cursor cursor = null;
        List<GroupMember> managers = new ArrayList<GroupMember>();
        try {
            cursor = rawQuery2(strSQL, new String[] { String.valueOf(groupId),
                    String.valueOf(1),
                    String.valueOf(2) });
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GroupMember m = fromCursor(cursor);
                managers.add(m);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            closeCursor(cursor);
        }
        return managers;
    }

    /**
     * Reads group_member alone, ordered by friend_id descending, using the COLUMNS projection.
     * Exceptions and Errors are logged, and the partial list is returned.
     */
    public List<GroupMember> getMembersByGroupId(long groupId) {
        List<GroupMember> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = getHelper().getDatabase().query(getTableName(), getColumns(), "group_id=?",
                    new String[] { Long.toString(groupId) }, null, null, "friend_id desc");
            if (c != null) {
                while (c.moveToNext()) {
                    list.add(fromCursor(c));
                }
            }
        } catch (Exception | Error e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Synchronized on this instance. Inside one transaction it first resets every type-2 row of
     * the group to 0 and then sets the target member to 2. For example, if member 5 of group 10
     * holds type 2, setManager(10, 8) turns 5 into 0 and 8 into 2. Member 8 is inserted when no
     * row for it exists. An exception rolls back both updates.
     */
    public synchronized void setManager(long groupId, long friendId) {
        SQLiteDatabase db = null;
        try {
            db = getHelper().getDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("identity_type", 0);
            db.update(getTableName(), cv, "group_id = ? and identity_type = ?",
                    new String[] { String.valueOf(groupId), String.valueOf(2) });
            // Reusing the ContentValues replaces the earlier identity_type 0 with 2.
            cv.put("identity_type", 2);
            int ret = db.update(getTableName(), cv, "group_id = ? and friend_id = ?",
                    new String[] { String.valueOf(groupId), String.valueOf(friendId) });
            // No row changed, so the member is not stored yet and a new row is inserted with type
            // 2.
            if (ret <= 0) {
                GroupMember member = new GroupMember();
                member.chatId = friendId;
                member.groupId = groupId;
                member.memberType = 2;
                insertEntity(member);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Marks each given member as type 1, updating the row by its _id when one exists and inserting
     * a new row otherwise. There is no transaction, so members processed before a failure stay
     * changed. If the lookup throws, the cursor stays null and the member is inserted as a new
     * row.
     */
    public void addManagers(long groupId, List<GroupMember> members) {
        for (GroupMember gm : members) {
            LogUtil.i(TAG, "addManager:" + groupId + "|" + gm.chatId);
            long friendId = gm.chatId;
            String strSQL = "select * from group_member where group_id = " + groupId + " and friend_id = " + friendId;
            Cursor cursor = null;
            try {
                cursor = getHelper().getDatabase().rawQuery(strSQL, null);
            } catch (Exception e) {
                LogUtil.e(TAG, "addManager-rawQuery");
            }
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    GroupMember member = fromCursor(cursor);
                    member.memberType = 1;
                    updateEntityById(member, member.uid);
                } else {
                    GroupMember member = new GroupMember();
                    member.chatId = friendId;
                    member.groupId = groupId;
                    member.memberType = 1;
                    insertEntity(member);
                }
            } finally {
                closeCursor(cursor);
            }
        }
    }

    /**
     * Mirrors addManagers but sets type 0. A member with no stored row is inserted as a plain
     * type-0 row, so demoting an unknown id adds it to the group.
     */
    public void removeManagers(long groupId, List<GroupMember> members) {
        for (GroupMember gm : members) {
            LogUtil.i(TAG, "deleteManager:" + groupId + "|" + gm.chatId);
            long friendId = gm.chatId;
            String strSQL = "select * from group_member where group_id = " + groupId + " and friend_id = " + friendId;
            Cursor cursor = null;
            try {
                cursor = getHelper().getDatabase().rawQuery(strSQL, null);
            } catch (Exception e) {
                LogUtil.e(TAG, "deleteManager-rawQuery");
            }
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    GroupMember member = fromCursor(cursor);
                    member.memberType = 0;
                    updateEntityById(member, member.uid);
                } else {
                    GroupMember member = new GroupMember();
                    member.chatId = friendId;
                    member.groupId = groupId;
                    member.memberType = 0;
                    insertEntity(member);
                }
            } finally {
                closeCursor(cursor);
            }
        }
    }

    /**
     * Clears the whole GroupCardManager cache, not only the cards of this group.
     */
    public void deleteMembersByGroup(long groupId) {
        deleteWhere("group_id =? ", new String[] { String.valueOf(groupId) });
        GroupCardManager.getInstance().clear();
    }

    /**
     * Deletes each listed member of the group in one transaction and collects their chatIds. The
     * cache eviction below runs after endTransaction, even when an exception rolled the deletes
     * back.
     */
    public void deleteMembers(long groupId, List<GroupMember> list) {
        List<Long> ids = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = getHelper().getDatabase();
            db.beginTransaction();
            for (GroupMember member : list) {
                ids.add(member.chatId);
                db.delete(getTableName(), "group_id =? and friend_id =?",
                        new String[] { String.valueOf(groupId), String.valueOf(member.chatId) });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "batchInsertGroupMember error!", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        //删除群成员后，立即从群名片缓存中删除对应的数据
        GroupCardManager.getInstance().removeCards(groupId, ids);
    }

    /**
     * Same as deleteMembers but takes raw member ids. The same id list is handed to the card cache
     * afterwards.
     */
    public void deleteMembersByIds(long groupId, List<Long> ids) {
        SQLiteDatabase db = null;
        try {
            db = getHelper().getDatabase();
            db.beginTransaction();
            for (Long id : ids) {
                db.delete(getTableName(), "group_id =? and friend_id =?",
                        new String[] { String.valueOf(groupId), String.valueOf(id) });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "batchInsertGroupMember error!", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        //删除群成员后，立即从群名片缓存中删除对应的数据
        GroupCardManager.getInstance().removeCards(groupId, ids);
    }

    /**
     * Each member is written by its row _id (uid) with every column from toContentValues, so
     * fields left unset on the objects overwrite stored values. Returns early when there is no
     * database, and an exception rolls back every update.
     */
    public void updateMemberList(List<GroupMember> list) {
        SQLiteDatabase db = getHelper().getDatabase();
        if (db == null) {
            return;
        }
        db.beginTransaction();
        try {
            for (GroupMember item : list) {
                updateEntityById(item, item.uid);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * For each group whose memberIds is not null, that list is treated as the full set of
     * managers. Stored managers missing from it are reset to 0. Each listed id is then upserted
     * with type 2 when it equals group.createTime and type 1 otherwise. For example, with stored
     * managers 4 and 6, memberIds holding 6 and 9, and createTime 9, member 4 becomes 0, member 6
     * becomes 1, and member 9 is inserted as 2. Everything shares one transaction, so any
     * exception undoes the whole sync.
     */
    public void syncManagers(List<Group> list) {
        SQLiteDatabase db = getHelper().getDatabase();
        if (db == null) {
            return;
        }
        db.beginTransaction();
        try {
            for (Group group : list) {
                if (group.memberIds != null) {
                    LogUtil.d(TAG, "manager list:" + group.memberIds);
                    List<GroupMember> currentManagers = getManagers(group.id);
                    for (GroupMember m : currentManagers) {
                        if (!group.memberIds.contains(m.chatId)) {
                            m.memberType = 0;
                            updateMember(m.groupId, m);
                        }
                    }
                    for (long id : group.memberIds) {
                        LogUtil.d(TAG, "manager id:" + id);
                        GroupMember manager = getMember(group.id, id);
                        if (manager == null) {
                            LogUtil.d(TAG, "本地没有群管理员");
                            GroupMember member = new GroupMember();
                            member.chatId = id;
                            member.groupId = group.id;
                            if (id == group.createTime) {
                                member.memberType = 2;
                            } else {
                                member.memberType = 1;
                            }
                            insertEntity(member);
                        } else {
                            LogUtil.d(TAG, "本地已经有群管理员，更新数据");
                            if (id == group.createTime) {
                                manager.memberType = 2;
                            } else {
                                manager.memberType = 1;
                            }
                            updateMember(manager.groupId, manager);
                        }
                    }
                }
                // Runs for every group, even when memberIds is null.
                if (group.allowChat != 1) {
                    AiSummaryLogic.getInstance().deleteSummaryMsg(group.id);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes every column of m to the row matched by gid and m.chatId. Because group_id is taken
     * from m.groupId, a gid that differs from m.groupId moves the row to the other group. Returns
     * true when at least one row changed.
     */
    public boolean updateMember(long gid, GroupMember m) {
        ContentValues content = toContentValues(m);
        SQLiteDatabase database = getHelper().getDatabase();

        String whereClause = "group_id =? and friend_id =?";
        String[] whereArgs = new String[] { String.valueOf(gid), String.valueOf(m.chatId) };
        int updateCount = database.update(getTableName(), content, whereClause, whereArgs);
        return updateCount > 0;
    }

    /**
     * Updates by _id. A uid that matches no row changes nothing and still leaves the result true.
     * Only a thrown exception or Error makes the result false and rolls back the transaction.
     */
    public boolean updateMembers(List<GroupMember> members) {
        SQLiteDatabase db = getHelper().getDatabase();
        boolean res = true;
        db.beginTransaction();
        try {
            for (GroupMember gm : members) {
                ContentValues content = toContentValues(gm);
                String whereClause = "_id=?";
                String[] whereArgs = new String[] { Long.toString(gm.uid) };
                db.update(getTableName(), content, whereClause, whereArgs);
            }
            db.setTransactionSuccessful();
        } catch (Exception | Error e) {
            res = false;
            LogUtil.e(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
        return res;
    }

    /**
     * 检查用户是否在群中
     * 
     * @param groupId
     *            群id
     * @param userId
     *            用户id
     * @return true 群中存在该用户，false 不存在该用户。
     */
    public boolean isMemberInGroup(long groupId, long userId) {
        boolean res = false;
        String strSQL = "select * from group_member where group_id = " + groupId + " and friend_id = " + userId;
        Cursor cursor = null;
        try {
            cursor = getHelper().getDatabase().rawQuery(strSQL, null);
            if (cursor != null && cursor.moveToFirst()) {
                res = cursor.getCount() > 0;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "isMemberInGroup-rawQuery");
        } finally {
            BaseDao.closeCursor(cursor);
        }
        return res;

    }

    /**
     * When the member has no row, the UPDATE matches nothing and no row is created.
     */
    public void setAtFrequency(long gid, long chatId, long freq) {
        String sql = "UPDATE group_member SET group_at_freq = " + freq + " WHERE group_id = " + gid
                + " AND friend_id = " + chatId;
        execSql(sql);
    }

    /**
     * Returns 0 when there is no row or the query fails. The value is read with getInt although
     * the setter takes a long.
     */
    public int getAtFrequency(long gid, long chatId) {
        String strSQL = "SELECT group_at_freq FROM group_member WHERE group_id = " + gid + " AND friend_id = "
                + chatId + " LIMIT 1";
        Cursor cursor = null;
        try {
            cursor = getHelper().getDatabase().rawQuery(strSQL, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "deleteManager-rawQuery");
        }
        int count = 0;
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            }
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    /**
     * Returns at most 5 member ids with a positive @-frequency, highest first. Rows with equal
     * frequencies have no defined order.
     */
    public List<Long> getTopAtFriendIds(long gid) {
        List<Long> memberIdList = new ArrayList<Long>();
        final int topNum = 5;
        String strSQL = "SELECT friend_id FROM group_member WHERE group_id=" + gid
                + " AND group_at_freq>0 ORDER BY group_at_freq DESC LIMIT " + topNum;
        Cursor cursor = null;
        try {
            cursor = getHelper().getDatabase().rawQuery(strSQL, null);
        } catch (Exception e) {
            LogUtil.e(TAG, "deleteManager-rawQuery");
        }
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    memberIdList.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
        } finally {
            closeCursor(cursor);
        }
        return memberIdList;
    }

    /**
     * Builds one Friend per joined row for the group's @-mention list and skips the logged-in
     * user. Some fields are reused: sortRank holds identity_type, groupType holds group_at_freq,
     * and a non-empty group remark is attached through a CardItem passed to setHeadInfo. Returns
     * null on any failure.
     */
    public List<Friend> getAtMembers(long gid) {
        String strSQL = "SELECT group_member.remark, group_member.identity_type, group_member.group_at_freq, "
                + "friends._id, friends.monickername, friends.nickname, friends.baiduid, friends.head_md5, "
                + "friends.is_baiduer, friends.staff_name, friends.status, friends.terminal_type "
                + "FROM group_member, friends where group_member.group_id = " + gid
                + " AND group_member.friend_id = friends._id";
        Cursor c = null;
        List<Friend> list = new ArrayList<Friend>();
        try {
            c = getHelper().getDatabase().rawQuery(strSQL, null);
            if (c != null) {
                while (c.moveToNext()) {
                    Friend friend = new Friend();
                    long fId = c.getLong(c.getColumnIndex("_id"));
                    friend.imId = fId;
                    // 跳过当前登录用户自己
                    if (fId == AccountManager2.getInstance().getUserIdValue()) {
                        continue;
                    }
                    friend.baiduId = c.getString(c.getColumnIndex("baiduid"));
                    friend.nickName = c.getString(c.getColumnIndex("nickname"));
                    friend.monikerName = c.getString(c.getColumnIndex("monickername"));
                    friend.headMd5 = c.getString(c.getColumnIndex("head_md5"));
                    friend.hasSignedUp = c.getInt(c.getColumnIndex("is_baiduer")) == 1;
                    friend.status = c.getInt(c.getColumnIndex("status"));
                    friend.terminalType = c.getInt(c.getColumnIndex("terminal_type"));

                    String remark = c.getString(c.getColumnIndex("remark"));
                    friend.sortRank = c.getInt(c.getColumnIndex("identity_type"));
                    friend.groupType = c.getInt(c.getColumnIndex("group_at_freq"));
                    if (remark != null && remark.length() > 0) {
                        CardItem card = new CardItem();
                        card.remark = remark;
                        friend.setHeadInfo(card);
                    }

                    list.add(friend);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getAllGroupMember-rawQuery");
            return null;
        } finally {
            closeCursor(c);
        }
        return list;
    }

    /**
     * Counts distinct member ids in the joined rows whose status is below 4. The ORDER BY does not
     * change the count. For example, rows with chatIds 3, 3, 8 count as 2. Returns 0 for a null or
     * empty cursor and when an exception is caught.
     */
    public int countOnlineMembers(long gid) {
        String strSQL = "select group_member.*,friends._id from group_member,friends where friend_id = friends._id and group_id = "
                + gid + " and status < 4 order by status,identity_type desc,order_num asc ";

        Cursor c = null;
        List<Long> list = new ArrayList<Long>();
        int onlineNumber = 0;
        try {
            c = getHelper().getDatabase().rawQuery(strSQL, null);
            if (c == null) {
                return onlineNumber;
            }
            if (c.getCount() <= 0) {
                return onlineNumber;
            }
            while (c.moveToNext()) {
                GroupMember member = fromCursor(c);
                boolean exist = false;
                for (long index : list) {
                    if (index == member.chatId) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    ++onlineNumber;
                    list.add(member.chatId);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getAllOnlineGroupMember-rawQuery", e);
        } finally {
            closeCursor(c);
        }
        return onlineNumber;
    }

    /**
     * get ids of group members that also exist in the friends table
     * 
     * @param gid
     *            group id
     * @return id list, or null if the query failed
     */
    public List<Long> getExistingContactIds(long gid) {
        String strSQL = "SELECT friend_id FROM group_member,friends WHERE group_id=" + gid
                + " AND group_member.friend_id=friends._id";
        Cursor c = null;
        List<Long> list = new ArrayList<Long>();
        try {
            c = getHelper().getDatabase().rawQuery(strSQL, null);
            if (c != null) {
                while (c.moveToNext()) {
                    long fId = c.getLong(c.getColumnIndex("friend_id"));
                    list.add(fId);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getHasExistContacts-rawQuery");
            return null;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return list;
    }

    @Override
    public GroupMember fromCursor(Cursor cursor) {
        GroupMember gm = new GroupMember();
        gm.uid = getLong(cursor, "_id");
        gm.groupId = cursor.getLong(cursor.getColumnIndex("group_id"));
        gm.chatId = cursor.getLong(cursor.getColumnIndex("friend_id"));
        gm.remark = cursor.getString(cursor.getColumnIndex("remark"));
        gm.memberType = cursor.getInt(cursor.getColumnIndex("identity_type"));
        gm.joinTime = cursor.getLong(cursor.getColumnIndex("order_num"));
        gm.rank = cursor.getInt(cursor.getColumnIndex("group_at_freq"));
        return gm;
    }

    @Override
    public ContentValues toContentValues(GroupMember gm) {
        ContentValues content = new ContentValues();

        content.put("group_id", gm.groupId);
        content.put("friend_id", gm.chatId);
        content.put("remark", gm.remark);
        content.put("identity_type", gm.memberType);
        content.put("order_num", gm.joinTime);
        content.put("group_at_freq", gm.rank);

        return content;
    }
}
