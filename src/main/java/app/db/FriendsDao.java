/*
 * Reads and writes the per-account friends table and keeps an in-memory FriendCache in step with
 * every write. Instances are kept per signed-in user in the shared instances map, and most
 * single-row and bulk write overrides touch FriendCache before or after delegating to BaseDao.
 * Contact lists come from joined friend/employee queries, chosen by whether CorpLogic reports a
 * corp manager, and the last full list is held in cachedFriends until invalidated. Batch writes
 * run inside one database transaction, log any exception and end the transaction without marking
 * it successful. Counting helpers return 0 when a query fails or finds no rows.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account2.AccountManager2;
import app.values.FriendValueBuilder;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.HonorEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PinyinUtils;
import eapp.db.EmployeeDbUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Rows are keyed by the _id column, which toContentValues and buildFriend map to Friend.imId.
 */
public class FriendsDao extends BaseDao<Friend> {
    public static final String TABLE_NAME = "friends";
    public static final String TAG = "FriendsDBUtil";

    /**
     * Left join keeps friends that have no employee row, leaving the employee columns null. The
     * single ? binds employee.e_corp_id, so buildQueryCursor always passes one extra leading
     * argument for it; friends._id is aliased to _id so the friend id is read under that name.
     */
    public static final String QUERY_VALID_FRIENDS_WITH_CORP = "select "
            + " friends._id as _id,friends.bad_head,friends.baiduid,friends.display_name,friends.email,friends.head_md5,friends.identity,friends.monickername,friends.name,friends.nickname,"
            + "friends.phone,friends.validated,friends.status,friends.terminal_type,"
            + "employee._id,employee.e_corp_id,employee.e_data_code,employee.e_department,employee.e_email,"
            + "employee.e_mobile,employee.e_attr,employee.e_name,employee.e_position,employee.e_user_id,employee.e_medals"
            + " from friends left join employee on employee._id=friends._id and employee.e_corp_id=?"
            + " where friends.identity=1 and friends.validated=1";

    /**
     * Unlike the other two joined queries, this one has no identity or validated filter; it
     * returns any row whose search_feature is set, so after clearSearchFeatures it returns
     * nothing.
     */
    public static final String QUERY_SEARCH_FEATURE_FRIENDS = "select "
            + " friends._id as _id,friends.bad_head,friends.baiduid,friends.display_name,friends.email,friends.head_md5,friends.identity,friends.monickername,friends.name,friends.nickname,"
            + "friends.phone,friends.validated,friends.status,friends.terminal_type,friends.search_feature,"
            + "employee._id,employee.e_corp_id,employee.e_data_code,employee.e_department,employee.e_email,"
            + "employee.e_mobile,employee.e_attr,employee.e_name,employee.e_position,employee.e_user_id,employee.e_medals"
            + " from friends left join employee on employee._id=friends._id and employee.e_corp_id=?"
            + " where friends.search_feature is not null";

    /**
     * Has no placeholder of its own: the join filters on e_corp_id<0, so only the caller's
     * whereClause arguments are bound.
     */
    public static final String QUERY_VALID_FRIENDS_NO_CORP = "select "
            + " friends._id as _id,friends.bad_head,friends.baiduid,friends.display_name,friends.email,friends.head_md5,friends.identity,friends.monickername,friends.name,friends.nickname,"
            + "friends.phone,friends.validated,friends.status,friends.terminal_type,"
            + "employee._id,employee.e_corp_id,employee.e_data_code,employee.e_department,employee.e_email,"
            + "employee.e_mobile,employee.e_attr,employee.e_name,employee.e_position,employee.e_user_id,employee.e_medals"
            + " from friends left join employee on employee._id=friends._id and employee.e_corp_id<0"
            + " where friends.identity=1 and friends.validated=1";

    /**
     * Order matters: getColumns()[0], used as the key column in every by-id update here, must stay
     * "_id".
     */
    public static final String[] COLUMNS = new String[] {"_id",
                                                          "team_id",
                                                          "timestamp",
                                                          "validated",
                                                          "baiduid",
                                                          "nickname",
                                                          "monickername",
                                                          "name",
                                                          "personal_comment",
                                                          "head_md5",
                                                          "bad_head",
                                                          "birthday",
                                                          "personal_description",
                                                          "gender",
                                                          "status",
                                                          "terminal_type",
                                                          "display_name",
                                                          "email",
                                                          "get_latest",
                                                          "chat_opt",
                                                          "phone",
                                                          "msg_obtain_all",
                                                          "msg_obtain_now",
                                                          "msg_first_merge",
                                                          "msg_read_id",
                                                          "msg_read_sbmi",
                                                          "staff_timestamp",
                                                          "is_baiduer",
                                                          "staff_detail",
                                                          "first_uflag",
                                                          "second_uflag",
                                                          "third_uflag",
                                                          "q_type",
                                                          "timestamp_old",
                                                          "staff_dept",
                                                          "staff_email",
                                                          "staff_mobile",
                                                          "staff_name",
                                                          "staff_seat",
                                                          "identity",
                                                          "local_staff_timestamp",
                                                          "last_update_staff_timestamp",
                                                          "friendee_relation",
                                                          "corp_relation",
                                                          "search_feature",
                                                          "honor",
    };

    /**
     * Subset read by getFriendMap and getFriendsByIdCollection; createMapFromCursor reads these by
     * position, so index 0 is _id and index 25 is honor, and any reordering must be mirrored
     * there.
     */
    public static final String[] SIMPLE_COLUMNS = new String[]{
            "_id",
            "team_id",
            "timestamp",
            "validated",
            "baiduid",
            "nickname",
            "monickername",
            "personal_comment",
            "head_md5",
            "gender",
            "status",
            "terminal_type",
            "display_name",
            "chat_opt",
            "msg_read_id",
            "msg_read_sbmi",
            "staff_timestamp",
            "is_baiduer",
            "first_uflag",
            "second_uflag",
            "third_uflag",
            "q_type",
            "identity",
            "friendee_relation",
            "corp_relation",
            "honor"
    };

    /**
     * Returns null when no user id is signed in; otherwise one instance per user, stored under
     * "<userId>_FriendsDBUtil" with double-checked locking so concurrent first calls build only
     * one.
     */
    public static FriendsDao getInstance() {
        String userIdStr = AccountManager2.getInstance().getUserIdString();
        FriendsDao friendsDBUtil = null;
        if (userIdStr != null && !userIdStr.isEmpty()) {
            String key = userIdStr + "_" + TAG;
            friendsDBUtil = (FriendsDao) instances.get(key);
            if (friendsDBUtil == null) {
                synchronized (FriendsDao.class) {
                    friendsDBUtil = (FriendsDao) instances.get(key);
                    if (friendsDBUtil == null) {
                        friendsDBUtil = new FriendsDao(userIdStr);
                        instances.put(key, friendsDBUtil);
                    }
                }
            }
        }
        // Called even for a non-null result, so the null case for a missing user id is reported in
        // one place.
        logNullDbUser(friendsDBUtil, userIdStr, TAG);
        return friendsDBUtil;
    }

    public FriendsDao(String dbUser) {
        super(dbUser);
    }

    /**
     * Registers itself under the current account's key, replacing any instance getInstance had
     * stored for that user.
     */
    public FriendsDao(SecureDbHelper helper) {
        super(helper);
        String key = AccountManager2.getInstance().getUserIdString() + "_" + TAG;
        instances.put(key, this);
    }

    /**
     * Holds the list from the last non-searchFeature queryContacts call, whatever its where, args
     * and order were. It is null until a query runs, and null again after invalidateCache or a
     * query with no rows.
     */
    public List<Friend> cachedFriends = null;


    /**
     * In corp mode the caller's whereClause is appended with "and", so its ? marks follow the corp
     * id placeholder. Example: args {"5"} with userId 42 becomes {"42","5"}. searchFeatureOnly
     * only switches queries in corp mode; the non-corp query ignores it.
     */
    public final Cursor buildQueryCursor(final String whereClause, final String[] args,
                                    final String orderBy, boolean searchFeatureOnly) {
        boolean withCorp = CorpLogic.getInstance().isCorpManager();
        if (withCorp) {
            String mainQuery = searchFeatureOnly ? QUERY_SEARCH_FEATURE_FRIENDS : QUERY_VALID_FRIENDS_WITH_CORP;
            if (!TextUtils.isEmpty(whereClause)) {
                mainQuery += " and " + whereClause;
            }
            if (!TextUtils.isEmpty(orderBy)) {
                mainQuery += " order by " + orderBy;
            }
            String[] selectionArgs = null;
            if (args != null && args.length > 0) {
                selectionArgs = new String[args.length + 1];
                // Fills the join's e_corp_id ? with the account user id, ahead of the caller's
                // arguments.
                selectionArgs[0] = String.valueOf(AccountManager2.getInstance().getUserId());
                System.arraycopy(args, 0, selectionArgs, 1, args.length);
            } else {
                selectionArgs = new String[] {String.valueOf(AccountManager2.getInstance().getUserId())};
            }
            return rawQuery2(mainQuery, selectionArgs);
        } else {
            String mainQuery = QUERY_VALID_FRIENDS_NO_CORP;
            if (!TextUtils.isEmpty(whereClause)) {
                mainQuery += " and " + whereClause;
            }
            if (!TextUtils.isEmpty(orderBy)) {
                mainQuery += " order by " + orderBy;
            }
            // args may be null here, which binds nothing.
            return rawQuery2(mainQuery, args);
        }
    }

    /**
     * A non-empty cached list is returned without touching the database and without applying the
     * given where, args or order. When the cursor has no rows the result is null, not an empty
     * list, and rows that parseBasicFriend rejects are skipped.
     */
    public List<Friend> queryContacts(final String whereClause,
                                            final String[] args,
                                            final String orderBy,
                                            boolean searchFeatureOnly) {

        // Empty cached lists are never returned, so a query that parsed no friends is repeated on
        // the next call.
        if (!searchFeatureOnly && cachedFriends != null && cachedFriends.size() > 0) {
            return cachedFriends;
        }
        long start = System.currentTimeMillis();
        List<Friend> friends = null;
        Cursor cursor = buildQueryCursor(whereClause, args, orderBy, searchFeatureOnly);
        long query = System.currentTimeMillis();
        LogUtil.d("query_contact_time", "query_contact_time 1=" + (query - start));
        if (cursor != null && cursor.moveToFirst()) {
            friends = new ArrayList<>();
            long first = System.currentTimeMillis();
            LogUtil.d("query_contact_time", "query_contact_time moveToFirst=" + (first - query));

            while (!cursor.isAfterLast()) {
                Friend employee = EmployeeDbUtil.parseBasicFriend(cursor);
                if (employee != null) {
                    friends.add(employee);
                }
                cursor.moveToNext();
            }
        }
        closeCursor(cursor);
        long end = System.currentTimeMillis();
        LogUtil.d("query_contact_time", "query_contact_time 2=" + (end - query));
        // Every read that reaches the database replaces the cached list, except
        // searchFeatureOnly reads.
        if (!searchFeatureOnly) {
            cachedFriends = friends;
        }
        return friends;
    }

    /**
     * Bypasses cachedFriends and leaves it unchanged, because searchFeatureOnly is true; in corp
     * mode this also switches to the search_feature query.
     */
    public List<Friend> queryContactsFresh(final String whereClause,
                                           final String[] args,
                                           final String orderBy) {
        return queryContacts(whereClause, args, orderBy, true);
    }

    public void invalidateCache() {
        cachedFriends = null;
    }

    /**
     * Clearing first is required: otherwise queryContacts would return the old non-empty list
     * instead of reading the table.
     */
    public void reloadContacts() {
        invalidateCache();
        queryContacts(null, null, null, false);
    }

    /* 返回有效好友的数量 */
    public int countValidFriends(boolean withCorp) {
        List<Friend> friends = queryFriends("validated =1 ", null, null);
        if (withCorp) {
            List<Friend> filteredFriends = new ArrayList<>();
            for (Friend friend : friends) {
                if (CorpLogic.getInstance().isCorpOfUser(friend.getCorpId())) {
                    filteredFriends.add(friend);
                }
            }
            return filteredFriends.size();
        } else {
            return friends.size();
        }
    }

    @Override
    public ContentValues toContentValues(Friend friend) {
        ContentValues values = new ContentValues();
        values.put("_id", friend.imId);
        values.put("team_id", friend.teamId);
        values.put("timestamp", friend.timestamp);
        values.put("validated", friend.validated);
        values.put("baiduid", friend.baiduId);
        values.put("nickname", friend.nickName);
        values.put("monickername", friend.monikerName);
        values.put("personal_comment", friend.personalComment);
        values.put("head_md5", friend.headMd5);
        // bad_head is written as an empty string on every save, regardless of the entity.
        values.put("bad_head", "");
        values.put("gender", friend.gender);
        values.put("status", friend.status);
        values.put("terminal_type", friend.terminalType);
        // display_name is derived from the shown name through PinyinUtils rather than copied from
        // friend.displayName.
        values.put("display_name", PinyinUtils.toDisplayName(friend.getShowName()));
        values.put("chat_opt", friend.recommendLevel);
        values.put("msg_read_id", friend.lastSeen);
        values.put("msg_read_sbmi", friend.lastUpdate);
        values.put("staff_timestamp", friend.visibility);
        values.put("is_baiduer", friend.hasSignedUp ? 1 : 0);
        values.put("first_uflag", friend.getLastChatTime());
        values.put("second_uflag", friend.getSequenceId());
        values.put("third_uflag", friend.getCreateTime());
        values.put("q_type", friend.qType);
        values.put("identity", friend.getIdentity());
        values.put("friendee_relation", friend.getFriendRelation());
        values.put("corp_relation", friend.getMutualFlag());
        values.put("search_feature", friend.getRemark());
        values.put("honor", friend.honorJson);
        return values;
    }

    @Override
    public long insertEntity(Friend entity) {
        FriendCache.getInstance().mergeAndPutFriend(entity);
        return super.insertEntity(entity);
    }


    /**
     * Each friend is first updated by _id with values from the builder for the given relation;
     * only when no row matched is it written whole through replaceEntity, which also merges it
     * into FriendCache. An empty or null list does nothing.
     */
    public void insertOrUpdateFriends(List<Friend> friends, int relation) {

        if (friends == null || friends.size() == 0) {
            return ;
        }
        FriendValueBuilder builder = new FriendValueBuilder();
        SQLiteDatabase db = getHelper().getDatabase();
        boolean committed = false;
        db.beginTransaction();
        try {
            for (int i = 0; i < friends.size(); i++) {
                Friend friend = friends.get(i);
                builder.setValue(friend);
                ContentValues values = builder.buildValues(relation);
                int updateRes = db.update(getTableName(), values, getColumns()[0]
                        + "=?", new String[] { String.valueOf(friend.imId) });
                if (updateRes <= 0) {
                    replaceEntity(friend);
                }
            }
            db.setTransactionSuccessful();
            committed = true;
        } catch (Exception e) {
            LogUtil.i(TAG, "insertOrUpdate::exception->" + e);
        } finally {
            db.endTransaction();
        }
        // This runs after the transaction ends, and only when it committed.
        if (committed) {
            FriendCache.getInstance().updateFriendsByType(friends, relation);
        }
    }

    @Override
    public boolean insertAll(List<Friend> entities) {
        // Every entity is merged into the cache before the bulk insert, independent of its
        // outcome.
        for (Friend entity : entities) {
            FriendCache.getInstance().mergeAndPutFriend(entity);
        }
        return super.insertAll(entities);
    }

    @Override
    public boolean replaceEntity(Friend entity) {
        boolean flag = super.replaceEntity(entity);
        FriendCache.getInstance().mergeAndPutFriend(entity);
        return flag;
    }

    /**
     * This path calls FriendCache.replaceFriend, where the other entity updates call mergeAndPutFriend.
     */
    @Override
    public boolean updateEntityById(Friend entity, long id) {

        FriendCache.getInstance().replaceFriend(entity);
        return super.updateEntityById(entity, id);
    }

    @Override
    public boolean updateEntityByStringId(Friend entity, String whereClause) {
        FriendCache.getInstance().mergeAndPutFriend(entity);
        return super.updateEntityByStringId(entity, whereClause);

    }

    @Override
    public boolean updateWhereLong(ContentValues values,
                                   final String whereClause, long whereArg) {
        FriendCache.getInstance().removeFriend(whereArg);
        return super.updateWhereLong(values, whereClause, whereArg);
    }

    @Override
    public boolean updateByKey(String key, Friend value, long keyId) {
        FriendCache.getInstance().mergeAndPutFriend(value);
        return super.updateByKey(key, value, keyId);
    }

    /**
     * whereArg must parse as a number to drop a cache entry; other text is logged and the update
     * still runs, and an id of 0 is never removed from the cache.
     */
    @Override
    public boolean updateWhereString(ContentValues values, String whereClause, String whereArg) {
        try {
            long id = Long.parseLong(whereArg);
            if (id != 0) {
                FriendCache.getInstance().removeFriend(id);
            }
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "", e);
        }
        return super.updateWhereString(values, whereClause, whereArg);
    }

    @Override
    public boolean deleteById(long id) {
        FriendCache.getInstance().removeFriend(id);
        return super.deleteById(id);
    }

    @Override
    public boolean deleteByIdObjects(Long[] ids) {
        for (Long id : ids) {
            if (id != 0) {
                FriendCache.getInstance().removeFriend(id);
            }
        }
        return super.deleteByIdObjects(ids);
    }

    @Override
    public boolean deleteByIds(long[] ids) {
        for (long id : ids) {
            if (id != 0) {
                FriendCache.getInstance().removeFriend(id);
            }
        }
        return super.deleteByIds(ids);
    }

    @Override
    public boolean deleteWhere(String whereClause, String[] whereClauseArgs) {
        for (String whereArg : whereClauseArgs) {
            try {
                long id = Long.parseLong(whereArg);
                if (id != 0) {
                    FriendCache.getInstance().removeFriend(id);
                }
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "", e);
            }
        }
        return super.deleteWhere(whereClause, whereClauseArgs);
    }

    @Override
    public void deleteAll() {
        // Clearing the cache first means readers never see cached friends that the table no longer
        // holds once the delete finishes.
        FriendCache.getInstance().clear();
        super.deleteAll();
    }

    /**
     * Soft delete: rows stay in the table with identity set to 0. Ids with no identity=1 row are
     * skipped, because getFriendById only finds identity=1 rows; FriendCache is not touched here.
     */
    public void batchDeleteFriends(List<Long> deletedFilterIds) {
        if (deletedFilterIds == null || deletedFilterIds.isEmpty()) {
            return ;
        }
        final SQLiteDatabase db = getHelper().getDatabase();
        db.beginTransaction();
        try {
            for (long id : deletedFilterIds) {
                Friend friend = getFriendById(id);
                if (friend != null) {
                    markFriendAsRemoved(id);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "batchDeleteFriends error!", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Hard-deletes the row for friend.imId inside its own transaction; returns true even when no
     * row matched, and leaves FriendCache unchanged, unlike deleteById.
     */
    public boolean removeFriend(Friend friend) {
        final SQLiteDatabase db = getHelper().getDatabase();
        db.beginTransaction();
        try {
            String friendsClause = "_id =  " + friend.imId;
            db.delete(getTableName(), friendsClause, null);
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "removeFriend error!", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Setting identity to 0 hides the row from every identity=1 query in this class without
     * deleting it.
     */
    public void markFriendAsRemoved(final long imId) {
        ContentValues values = new ContentValues();
        values.put("identity", "0");
        String where = "_id=?";
        String[] args = new String[]{String.valueOf(imId)};
        getHelper().getDatabase().update(getTableName(), values, where, args);
    }

    @Override
    public void replaceAll(List<Friend> entities) {
        super.replaceAll(entities);
        FriendCache.getInstance().putFriends(entities);
    }

    public static Friend fromCursor3(Cursor cursor) {
        return buildFriend(cursor, true);
    }

    public Friend buildFriendWithFlag(Cursor cursor, boolean selfKey) {
        return buildFriend(cursor, selfKey);
    }

    /**
     * Looks up every column by name, so the cursor must contain all of them, as a full-row query
     * over COLUMNS does; the honor text is kept raw and also parsed into a HonorEntity.
     */
    public static Friend buildFriend(Cursor cursor, boolean selfKey) {
        Friend friend = new Friend();
        friend.imId = cursor.getLong(cursor
                .getColumnIndex("_id"));
        friend.teamId = cursor.getLong(cursor
                .getColumnIndex("team_id"));
        friend.timestamp = cursor.getInt(cursor
                .getColumnIndex("timestamp"));
        friend.validated = cursor.getInt(cursor
                .getColumnIndex("validated"));
        friend.baiduId = cursor.getString(cursor
                .getColumnIndex("baiduid"));
        friend.monikerName = cursor.getString(cursor
                .getColumnIndex("monickername"));
        friend.nickName = cursor.getString(cursor
                .getColumnIndex("nickname"));
        friend.personalComment = cursor.getString(cursor
                .getColumnIndex("personal_comment"));
        friend.headMd5 = cursor.getString(cursor
                .getColumnIndex("head_md5"));
        friend.gender = cursor.getInt(cursor
                .getColumnIndex("gender"));
        friend.status = cursor.getInt(cursor
                .getColumnIndex("status"));
        friend.terminalType = cursor.getInt(cursor
                .getColumnIndex("terminal_type"));
        friend.displayName = cursor.getString(cursor
                .getColumnIndex("display_name"));
        friend.recommendLevel = cursor.getInt(cursor
                .getColumnIndex("chat_opt"));
        friend.lastSeen = cursor.getLong(cursor
                .getColumnIndex("msg_read_id"));
        friend.lastUpdate = cursor.getLong(cursor
                .getColumnIndex("msg_read_sbmi"));
        friend.visibility = cursor.getInt(cursor
                .getColumnIndex("staff_timestamp"));
        friend.hasSignedUp = cursor.getInt(cursor
                .getColumnIndex("is_baiduer")) == 1;
        friend.setLastChatTime(cursor.getLong(cursor
                .getColumnIndex("first_uflag")));
        friend.setSequenceId(cursor.getLong(cursor
                .getColumnIndex("second_uflag")));
        friend.setCreateTime(cursor.getLong(cursor
                .getColumnIndex("third_uflag")));
        friend.qType = cursor.getInt(cursor
                .getColumnIndex("q_type"));
        friend.setIdentity(cursor.getInt(cursor
                .getColumnIndex("identity")));
        friend.setFriendRelation(cursor.getInt(cursor
                .getColumnIndex("friendee_relation")));
        friend.setMutualFlag(cursor.getInt(cursor
                .getColumnIndex("corp_relation")));
        friend.setRemark(cursor.getString(cursor
                .getColumnIndex("search_feature")));

        String honorJson = cursor.getString(cursor
                .getColumnIndex("honor"));
        friend.honorJson = honorJson;
        friend.setHonor(HonorEntity.parseHonor(honorJson));
        return friend;
    }

    @Override
    public Friend fromCursor(Cursor cursor) {
        return fromCursor3(cursor);
    }

    /**
     * The map is keyed by friend.imId, and friends without an entry are skipped. The update
     * targets the _id stored inside the ContentValues, not friend.imId; if that value lacks _id,
     * the argument becomes "null", no row matches and the friend is written whole through
     * replaceEntity.
     */
    public void updateValuesBatch(List<Friend> friends, Map<Long, ContentValues> contentValuesMap) {
        if (friends == null || friends.size() == 0 || contentValuesMap == null || contentValuesMap.isEmpty()) {
            return ;
        }
        final SQLiteDatabase db = getHelper().getDatabase();
        db.beginTransaction();
        try {
            for (Friend friend : friends) {
                ContentValues values = contentValuesMap.get(friend.imId);
                if (values == null) {
                    continue;
                }

                int updateRes = db.update(getTableName(), values, getColumns()[0] + "=?",
                        new String[] {
                                String.valueOf(values.getAsLong("_id")) });

                if (updateRes <= 0) {
                    replaceEntity(friend);
                    FriendCache.getInstance().mergeAndPutFriend(friend);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.i(TAG, "insertOrUpdate::exception->" + e);
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Updates only; a builder whose id has no row changes nothing in the table but still updates
     * FriendCache inside the loop.
     */
    public void updateFriendsBatch(List<FriendValueBuilder> builderList) {
        if (builderList == null || builderList.size() == 0) {
            return ;
        }
        final SQLiteDatabase db = getHelper().getDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < builderList.size(); i++) {
                FriendValueBuilder valueBuilder = builderList.get(i);
                db.update(getTableName(), valueBuilder.getContentValues(),
                        getColumns()[0] + "=?", new String[]{String.valueOf(valueBuilder.getValue().imId)});
                FriendCache.getInstance().updateFriendValues(valueBuilder);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "updateFriends:: " + e);
        } finally {
            db.endTransaction();
        }
    }


    public Friend getFriendByQuery(final String whereClause,
                                   final String[] args,
                                   final String orderBy) {

        return findFirstOrdered(whereClause, args, orderBy);
    }

    /**
     * Counts identity=1 rows that have a staff_dept; any exception or error is logged and 0 is
     * returned.
     */
    public int countStaffFriends() {
        int friendCount = 0;
        Cursor cursor = null;
        try {
            String queryStaff = "select count(*) from " + TABLE_NAME +
                    " where staff_dept is not null and identity=1";
            cursor = getHelper().getDatabase().rawQuery(queryStaff, new String[] {});
            if (cursor != null && cursor.moveToFirst()) {
                friendCount = cursor.getInt(0);
            }
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        } finally {
            closeCursor(cursor);
        }
        return friendCount;
    }

    /**
     * An empty or null dept counts rows with no staff_dept rather than returning 0, unlike
     * countBaiduersByDept.
     */
    public int countBaiduersForDept(String dept) {
        int friendCount = 0;
        Cursor cursor = null;
        try {
            if (dept == null || dept.length() == 0) {
                String query = "select count(*) from " + TABLE_NAME +
                        " where staff_dept is null and is_baiduer=1 and identity=1";
                cursor = getHelper().getDatabase().rawQuery(query, new String[]{});
                if (cursor != null && cursor.moveToFirst()) {
                    friendCount = cursor.getInt(0);
                }

            } else {
                String query = "select count(*) from " + TABLE_NAME +
                        " where staff_dept = ? and is_baiduer=1 and identity=1";
                cursor = getHelper().getDatabase().rawQuery(query, new String[]{dept});
                if (cursor != null && cursor.moveToFirst()) {
                    friendCount = cursor.getInt(0);
                }
            }
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "", e);
        } finally {
            closeCursor(cursor);
        }
        return friendCount;
    }

    /**
     * 统计某个部门下有效员工的数量
     * @param dept 部门名字
     */
    public int countValidByDept(String dept) {
        // A null dept is turned into "" so the length check below picks the staff_dept is null
        // branch.
        int friendCount = 0;
        if (dept == null) {
            dept = "";
        }

        if (dept.length() == 0) {
            Cursor cursor = null;
            try {
                String query = "select count(*) from " + TABLE_NAME +
                        " where staff_dept is null and is_baiduer=1 and (validated = 1 or validated = -1)" +
                        " and status < 4 and identity=1";
                cursor = getHelper().getDatabase().rawQuery(query, new String[]{});
                if (cursor != null && cursor.moveToFirst()) {
                    friendCount = cursor.getInt(0);
                }
            } catch (Exception | Error e) {
                LogUtil.e(TAG, "", e);
            } finally {
                closeCursor(cursor);
            }
        } else {
            Cursor cursor = null;
            try {
                String query = "select count(*) from " + TABLE_NAME +
                        " where staff_dept=? and is_baiduer=1 and (validated = 1 or validated = -1)" +
                        " and status < 4 and identity=1";
                cursor = getHelper().getDatabase().rawQuery(query, new String[]{dept});
                if (cursor != null && cursor.moveToFirst()) {
                    friendCount = cursor.getInt(0);
                }
            } catch (Exception | Error e) {
                LogUtil.e(TAG, "", e);
            } finally {
                closeCursor(cursor);
            }
        }
        return friendCount;
    }

    /**
     * 统计某个部门下状态小于4的员工数量
     * @param dept 部门名字
     */
    public int countOnlineStaffByDept(String dept) {
        // An empty or null dept returns 0 without querying, unlike countValidByDept, which counts
        // rows with no department in that case.
        String humanCountSQL =
                "select count(d._id) as olcount from " + TABLE_NAME
                        + " d where d.staff_dept=? and d.is_baiduer=1"
                        + " and (d.validated = 1 or d.validated = -1)"
                        +" and d.status < 4 and d.identity=1";
        if (dept == null || dept.length() == 0) {
            return 0;
        } else {
            Cursor cursor = getHelper().getDatabase().rawQuery(humanCountSQL,
                    new String[]{dept});
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    cursor.close();
                    return count;
                }
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Excludes the current user, as queryTeamMembersCursor does; an exception while reading is
     * logged and the friends read so far are returned.
     */
    public List<Friend> getTeamFriendsExcludingSelf(long imTeamId) {
        List<Friend> friends = new ArrayList<>();
        Cursor cursor = queryTeamMembersCursor(imTeamId);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Friend friend = fromCursor(cursor);
                    friends.add(friend);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            closeCursor(cursor);
        }
        return friends;
    }

    /**
     * Matches validated=1 with no identity filter, unlike getFriendById, which requires identity=1
     * and ignores validated.
     */
    public Friend getValidFriendById(long id) {
        return findFirstBySelection("_id=? and validated=1", new String[]{"" + id});
    }

    /**
     * Marks every identity=1 row except the one id excluded below with timestamp -1;
     * removeAllOldFriends later deletes rows still carrying -1.
     */
    public void markAllStale() {
        ContentValues values = new ContentValues();
        values.put("timestamp", "-1");
        String selectWhere = "identity=1 AND _id<>?";
        String[] args = new String[]{String.valueOf(3940000000L)};
        getHelper().getDatabase().update(getTableName(), values, selectWhere, args);
    }

    public void resetSecondAndThirdFlags() {
        ContentValues values = new ContentValues();
        values.put("second_uflag", 0);
        values.put("third_uflag", 0);
        // A null where clause applies this to every row in the table.
        getHelper().getDatabase().update(getTableName(), values, null, null);
    }

    /**
     * Caller owns and must close the returned cursor; rows come ordered by status, then
     * display_name.
     */
    public Cursor queryBaiduersCursor(String staffDept) {
        Cursor cursor = null;
        if (staffDept == null || staffDept.length() == 0) {
            cursor = queryWhere("is_baiduer=1 and staff_dept is null ",
                    new String[]{}, "status,display_name");
        } else {
            cursor = queryWhere("is_baiduer=1 and staff_dept=? ",
                    new String[]{staffDept}, "status,display_name");
        }
        return cursor;
    }

    /**
     * Three passes in order, each overriding the one before: status 5 on all identity=1 rows
     * except one excluded id, then status 6 on identity=1 rows with validated 0, then each given
     * friend's own status, terminal type and timestamp by _id. The first two passes take timestamp
     * and terminal type from a new Friend whose only set field is status.
     */
    public void updateOnlineState(List<Friend> friends) {
        if (friends == null || friends.size() == 0) {
            return ;
        }
        SQLiteDatabase db = getHelper().getDatabase();
        ContentValues values;
        FriendValueBuilder builder = new FriendValueBuilder();
        db.beginTransaction();
        try {
            Friend tempFriend = new Friend();
            tempFriend.status = 5;
            builder.setValue(tempFriend);
            builder.putStatus().putTimestamp().putTerminalType();
            values = builder.getContentValues();
            String where = "identity=? AND _id<>?";
            String[] args = new String[]{"1", String.valueOf(3940000000L)};
            db.update(getTableName(), values, where, args);

            tempFriend.status = 6;
            builder.setValue(tempFriend);
            builder.putStatus().putTimestamp().putTerminalType();
            values = builder.getContentValues();
            String statusWhere = "identity=? and validated=?";
            db.update(getTableName(), values, statusWhere, new String[]{"1", String.valueOf(0)});

            for (int i = 0; i < friends.size(); i++) {
                Friend friend = friends.get(i);
                builder.setValue(friend);
                values = builder.putStatus().putTerminalType().putTimestamp().getContentValues();
                db.update(getTableName(), values, getColumns()[0] + "=?", new String[] { String.valueOf(friend.imId) });
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "updateOnlineState:: " + e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * corpId is stored as the mutual flag through updateEntityById, which replaces the friend in
     * FriendCache before each row update; ids with no row are skipped.
     */
    public void setCorpRelation(List<Long> ids, int corpId) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getHelper().getDatabase();
        if (db == null) {
            return;
        }
        db.beginTransaction();
        try {
            for (Long id : ids) {
                Friend friend = getById(id);
                if (friend != null) {
                    friend.setMutualFlag(corpId);
                    updateEntityById(friend, friend.imId);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            db.endTransaction();
        }
    }

    public Friend getFriendById(long id) {
        return getFriendByIdAndIdentity(id, 1);
    }

    /**
     * Both values are bound as text arguments; returns the first match from findFirstBySelection.
     */
    public final Friend getFriendByIdAndIdentity(long id, int identity) {
        String selection = "_id=? and identity=?";
        String[] args = new String[]{String.valueOf(id), String.valueOf(identity)};
        return findFirstBySelection(selection, args);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    /**
     * The current user's id is concatenated into the clause, so the user's own row never appears;
     * results are ordered by status then display_name.
     */
    public List<Friend> getTeamMembers(long imTeamId) {
        String where = "team_id=? and validated=? and identity=1"
                + " AND _id<>"
                + AccountManager2.getInstance().getUserIdValue();
        String[] whereArgs = new String[]{String.valueOf(imTeamId), String.valueOf(1)};
        String orderby = "status ,display_name";
        return listWhere(where, whereArgs, orderby);
    }

    /**
     * Same filters and order as getTeamMembers but returns a cursor the caller must close.
     */
    public final Cursor queryTeamMembersCursor(long imTeamId) {
        String where = "identity=1 AND validated=? AND team_id=?"
                + " AND _id<>"
                + AccountManager2.getInstance().getUserIdValue();
        String[] whereArgs = new String[] {String.valueOf(1), String.valueOf(imTeamId)};
        String orderby = "status ,display_name";
        return queryWhere(where, whereArgs, orderby);
    }

    /**
     * Unlike the team member queries, this count includes the current user's own row. With
     * withCorp every matching friend is loaded and filtered through CorpLogic; otherwise only _id
     * is selected and the cursor's row count is returned.
     */
    public int countTeamFriends(boolean withCorp, long imTeamId) {
        String where = "team_id=? and validated=? and identity=1";
        String[] whereArgs = new String[]{String.valueOf(imTeamId), String.valueOf(1)};
        if (withCorp) {
            List<Friend> friendList = listWhere(where, whereArgs, null);
            List<Friend> filteredFriends = new ArrayList<>();
            for (Friend friend : friendList) {
                if (CorpLogic.getInstance().isCorpOfUser(friend.getCorpId())) {
                    filteredFriends.add(friend);
                }
            }
            return filteredFriends.size();
        } else {
            Cursor cursor = queryColumns(new String[]{"_id"}, where, whereArgs);
            int count = cursor != null ? cursor.getCount() : 0;
            closeCursor(cursor);
            return count;
        }
    }

    /**
     * Clears every row's remark column; cached Friend objects keep their remarks.
     */
    public void clearSearchFeatures() {
        String sql = "UPDATE " + TABLE_NAME + " set search_feature=NULL";
        execSql(sql);
    }

    /* 获取所有部门 */
    public Cursor queryDistinctDepartments() {
        String pattern = "select distinct a.staff_dept from %s a " +
                "where a.is_baiduer=? and a.staff_dept is not null ";
        String sqlQuery = String.format(pattern, TABLE_NAME);
        String[] selectArgs = new String[] {"1"};
        return getHelper().getDatabase().rawQuery(sqlQuery, selectArgs);
    }

    @NonNull
    public Map<Long, Friend> getFriendMap(String orderBy) {
        Cursor cursor = queryOrdered(SIMPLE_COLUMNS, null, null, null, orderBy);
        return createMapFromCursor(cursor);
    }

    @NonNull
    public Map<Long, Friend> getFriendsByIdCollection(Collection<Long> ids) {
        // Ids are joined into the SQL text, e.g. [3, 7] gives "_id in (3,7)".
        String ids2 = TextUtils.join(",", ids);
        String selection =  "_id in (" + ids2 + ")";
        Cursor cursor = queryOrdered(SIMPLE_COLUMNS, selection, null, null, null);
        return createMapFromCursor(cursor);
    }

    /**
     * Closes the cursor itself, so callers must not reuse it. A null cursor yields an immutable
     * empty map; otherwise a Hashtable sized to the row count with load factor 1, where a repeated
     * id keeps the last row read.
     */
    public final Map<Long, Friend> createMapFromCursor(@Nullable Cursor cursor) {
        long startTime = System.currentTimeMillis();
        long threadTime = SystemClock.currentThreadTimeMillis();
        Map<Long, Friend> result = null;
        if (cursor == null) {
            result = Collections.emptyMap();
        } else {
            result = new Hashtable<>(cursor.getCount(), 1);
            if (cursor.moveToFirst()) {
                do {
                    Friend friend = new Friend();
                    // Positions 0 to 25 follow SIMPLE_COLUMNS exactly, e.g. 10 is status and 22 is
                    // identity.
                    friend.imId = cursor.getLong(0);
                    friend.teamId = cursor.getLong(1);
                    friend.timestamp = cursor.getInt(2);
                    friend.validated = cursor.getInt(3);
                    friend.baiduId = cursor.getString(4);
                    friend.nickName = cursor.getString(5);
                    friend.monikerName = cursor.getString(6);
                    friend.personalComment = cursor.getString(7);
                    friend.headMd5 = cursor.getString(8);
                    friend.gender = cursor.getInt(9);
                    friend.status = cursor.getInt(10);
                    friend.terminalType = cursor.getInt(11);
                    friend.displayName = cursor.getString(12);
                    friend.recommendLevel = cursor.getInt(13);
                    friend.lastSeen = cursor.getLong(14);
                    friend.lastUpdate = cursor.getLong(15);
                    friend.visibility = cursor.getInt(16);
                    friend.hasSignedUp = cursor.getInt(17) == 1;
                    friend.setLastChatTime(cursor.getLong(18));
                    friend.setSequenceId(cursor.getLong(19));
                    friend.setCreateTime(cursor.getLong(20));
                    friend.qType = cursor.getInt(21);
                    friend.setIdentity(cursor.getInt(22));
                    friend.setFriendRelation(cursor.getInt(23));
                    friend.setMutualFlag(cursor.getInt(24));
                    String honorJson = cursor.getString(25);
                    friend.honorJson = honorJson;
                    friend.setHonor(HonorEntity.parseHonor(honorJson));
                    result.put(friend.getImid(), friend);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        logCost(startTime, threadTime, "createFromCursorToMap(Cursor cursor)");

        return result;
    }

    /**
     * Returns 0 for an empty or null dept instead of counting rows with no department.
     */
    public int countBaiduersByDept(String dept) {
        if (dept == null || dept.length() == 0) {
            return 0;
        } else {
            String sql = "select count(c._id) from " + TABLE_NAME
                    + " c where c.staff_dept=? and c.is_baiduer=1"
                    + " and identity=1";
            Cursor cursor = getHelper().getDatabase().rawQuery(sql,
                    new String[]{dept});
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    cursor.close();
                    return count;
                }
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Ids are inlined after stripping the brackets from Arrays.toString, e.g. {3, 7} gives "_id in
     * ( 3, 7 )"; null or empty input returns an immutable empty list.
     */
    public List<Friend> getFriendsByIds(long[] ids) {
        boolean noIds = ids == null || ids.length <= 0;
        if (noIds) {
            return Collections.emptyList();
        }
        String sql = "_id in ( "
                + Arrays.toString(ids).replace("[", "").replace("]", "")
                + " )";
        return listWhere(sql, null, "status ,display_name");
    }

    /**
     * Every query through here is limited to identity=1, e.g. where "validated =1 " becomes
     * "identity=1 and validated =1 ".
     */
    public List<Friend> queryFriends(String where, String[] args, String orderBy) {
        String sql = "identity=1";
        if (where != null && where.length() != 0) {
            sql += " and " + where;
        }
        return listWhere(sql, args, orderBy);
    }

    @Override
    public boolean updateWhere(ContentValues values, String whereClause,
                               String[] whereArgs) {
        // Every where argument is tried as a friend id to drop from the cache; non-numeric ones
        // are logged and skipped, and 0 is never removed.
        for (String whereArg : whereArgs) {
            try {
                long id = Long.parseLong(whereArg);
                if (id != 0) {
                    FriendCache.getInstance().removeFriend(id);
                }
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "", e);
            }
        }
        return super.updateWhere(values, whereClause, whereArgs);
    }

    /* 删除timestamp为-1的好友及其会话 */
    public boolean removeAllOldFriends(){
        boolean res;
        SQLiteDatabase db = getHelper().getDatabase();
        db.beginTransaction();
        try {
            Cursor cr = db.rawQuery("select * from " + TABLE_NAME
                    + " where identity=1 and timestamp=-1", null);
            if (cr != null && cr.moveToFirst()) {
                do {
                    long userId = cr.getLong(cr.getColumnIndex("_id"));
                    LogUtil.d("IncrementalUpdateLogic", "removeAllOldFriends:" + userId);
                    String where = "opposite_uid = ? and msg_type = 0 and type = 1";
                    String[] whereArgs = new String[]{
                            String.valueOf(userId)};
                    db.delete("conversation", where, whereArgs);
                } while (cr.moveToNext());
                cr.close();
            }
            closeCursor(cr);
            String friendsClause = "timestamp = -1 ";
            // This delete has no identity filter, so stale rows with any identity go, though only
            // identity=1 rows had their conversations removed above.
            db.delete(getTableName(), friendsClause, null);
            db.setTransactionSuccessful();
            res = true;
        } catch (Exception e) {
            LogUtil.e(TAG, "removeAllOldFriends error!", e);
            res = false;
        } finally {
            db.endTransaction();
        }
        return res;
    }
}
