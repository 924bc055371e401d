/*
 * Keeps a per-user history of global-search hits in one SQLite table. Each row holds a keyword, a
 * match type and the matched target's attributes serialized into a map string. Writers take a
 * params map carrying "match_keywords" and "match_TYPE" and insert a row or bump an existing one.
 * Readers fetch rows newest first, collapse rows that point at the same target through
 * isSameRecord, refresh the stored attributes from the friend, group, public-account, employee and
 * eapp logic, and cap the count. getIdColumnForType decides which map entry identifies a target,
 * and the LIKE lookups, upserts and equality checks all use it. Instances are cached per user in
 * BaseDao.instances.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account2.AccountManager2;
import app.entity.EappDetail;
import app.search3.SearchRecord;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import eapp.db.EappDao;
import eapp.db.EmployeeDbUtil;
import search.EappSearchLogic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class GlobalSearchDBUtil extends BaseDao<SearchRecord> {

    public static final String TAG = "GlobalSearchDBUtil";
    //CREATE_TABLE_SQL:sql语句
    public static final String CREATE_TABLE_SQL =
        "CREATE TABLE IF NOT EXISTS " + Columns.TABLE_NAME + " (" +
            Columns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            Columns.KEY + " TEXT NOT NULL," +
            Columns.MATCH_TYPE + " TEXT NOT NULL," +
            Columns.MAP + " TEXT NOT NULL," +
            Columns.SEARCH_TIME + " LONG )";

    //表的列名的数组
    public static final String[] COLUMNS = new String[]{
        Columns.ID, Columns.KEY, Columns.MATCH_TYPE, Columns.MAP, Columns.SEARCH_TIME
    };

    //表结构信息
    public static class Columns {
        public static final String TABLE_NAME = "globalsearch";
        //_id
        public static final String ID = "_id";

        // 关键词
        public static final String KEY = "key";

        // 匹配类型，如type_staffs、type_friends等
        public static final String MATCH_TYPE = "match_type";

        // 匹配到的内容，store map 获取相对应内容
        public static final String MAP = "map";

        // 保存时间
        public static final String SEARCH_TIME = "search_time";
    }

    //构造函数
    public GlobalSearchDBUtil(String dbUser) {
        // Opens the DAO on the given user's database; callers normally go through getInstance,
        // which caches the instance so each user gets one.
        super(dbUser);
    }

    public static GlobalSearchDBUtil getInstance() {
        // Returns null when no user id is available; callers must handle that.
        GlobalSearchDBUtil result = null;
        String dbUser = AccountManager2.getInstance().getUserIdString();
        if ((dbUser != null) && (!dbUser.isEmpty())) {
            // The cache key joins the user id and the simple class name, for example
            // "123_GlobalSearchDBUtil", so each account gets its own DAO. This local TAG shadows
            // the static one only inside this block.
            String TAG = dbUser + "_" + GlobalSearchDBUtil.class.getSimpleName();
            result = (GlobalSearchDBUtil) BaseDao.instances.get(TAG);
            if (result == null) {
                // Double-checked lookup: the unlocked read avoids taking the class lock on the
                // common path, and the second read under the lock stops two threads from both
                // creating and registering an instance.
                synchronized (GlobalSearchDBUtil.class) {
                    result = (GlobalSearchDBUtil) BaseDao.instances.get(TAG);
                    if (result == null) {
                        result = new GlobalSearchDBUtil(dbUser);
                        BaseDao.instances.put(TAG, result);
                    }
                }
            }
        }
        // TAG here is the class constant, because the per-user local went out of scope with the if
        // block.
        logNullDbUser(result, dbUser, TAG);
        return result;
    }

    public GlobalSearchDBUtil(SecureDbHelper dbHelper) {
        // Registers this instance under the current user's cache key and replaces any instance
        // already cached there, so a later getInstance returns the one built around this helper.
        super(dbHelper);
        String TAG = AccountManager2.getInstance().getUserIdString() + "_" + GlobalSearchDBUtil.class.getSimpleName();
        BaseDao.instances.put(TAG, this);
    }

    @Override
    public String getTableName() {
        return Columns.TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    //从数据库中获取数据
    @Override
    public SearchRecord fromCursor(Cursor cursor) {
        // Columns are found by name. A null map is turned into an empty string before SearchRecord
        // is built. Any exception from the SearchRecord constructor is logged and yields null
        // rather than propagating.
        int index = cursor.getColumnIndex(Columns.ID);
        long id = cursor.getLong(index);

        index = cursor.getColumnIndex(Columns.KEY);
        String key = cursor.getString(index);

        index = cursor.getColumnIndex(Columns.MATCH_TYPE);
        String matchType = cursor.getString(index);

        index = cursor.getColumnIndex(Columns.MAP);
        String map = cursor.getString(index);

        if (map == null) {
            map = "";
        }

        index = cursor.getColumnIndex(Columns.SEARCH_TIME);
        long date = cursor.getLong(index);

        try {
            return new SearchRecord(id, key, matchType, map, date);
        } catch (Exception e) {
            LogUtil.e("GlobalSearchDBUtil", "create", e);
        }
        return null;
    }

    //将搜索内容对象转化为ContentValues类
    @Override
    public ContentValues toContentValues(SearchRecord target) {
        // Field mapping: title goes to key, url to match_type, the serialized params to map, and
        // timestamp to search_time. The id is left out, so inserts get an autoincrement id and
        // updates keep the row's id.
        ContentValues result = new ContentValues();
        result.put(Columns.KEY, target.getTitle());
        result.put(Columns.MAP, target.getParamsString());
        result.put(Columns.SEARCH_TIME, target.getTimestamp());
        result.put(Columns.MATCH_TYPE, target.getUrl());
        return result;
    }

    //set数据库查询结果的排序
    public static int compareSearchTime(SearchRecord ct1, SearchRecord ct2) {
        // Passes the second record's time first, which reverses the order Utils.compareLongs would
        // give for (s1, s2), so sorting puts the newest search first.
        long s1 = ct1.getTimestamp();
        long s2 = ct2.getTimestamp();
        return Utils.compareLongs(s2, s1);
    }

    /*搜索部分好友信息*/
    public final List<SearchRecord> searchFriendRecords(final String key, final String limit, boolean noLimit) {
        // Returns friend rows merged with qualifying staff rows. Each query is limited separately
        // by the limit string, and an empty key drops the keyword filter so rows for every keyword
        // are read.
        List<SearchRecord> result;
        if (TextUtils.isEmpty(key)) {
            result = listWhereLimit(Columns.MATCH_TYPE + "=?",
                    new String[]{"type_friends"},
                    Columns.SEARCH_TIME + " desc", limit);
        } else {
            result = listWhereLimit(Columns.KEY + "=? AND " + Columns.MATCH_TYPE + "=?",
                    new String[]{key, "type_friends"},
                    Columns.SEARCH_TIME + " desc", limit);
        }
        List<SearchRecord> searchRecords;
        if (TextUtils.isEmpty(key)) {
            searchRecords = listWhereLimit(Columns.MATCH_TYPE + "=?",
                    new String[]{"type_staffs"},
                    Columns.SEARCH_TIME + " desc", limit);
        } else {
            searchRecords = listWhereLimit(Columns.KEY + "=? AND " + Columns.MATCH_TYPE + "=?",
                    new String[]{key, "type_staffs"},
                    Columns.SEARCH_TIME + " desc", limit);
        }
        // A staff row joins the friend results only when its uid is in
        // ContactLogic.matchedContactIds. When that set is null, every staff row with a uid is
        // admitted. Rows without a uid are skipped.
        for (SearchRecord searchRecord : searchRecords) {
            final String uid = GlobalSearchLogic.getStringValue(searchRecord.getParams(), "uid");
            if (TextUtils.isEmpty(uid)) {
                continue;
            }
            if (ContactLogic.matchedContactIds == null || ContactLogic.matchedContactIds.contains(Long.valueOf(uid))) {
                result.add(searchRecord);
            }
        }
        // The two lists were each sorted by the database but are merged here, so a re-sort
        // restores newest-first order across both.
        Collections.sort(result, (o1, o2) -> compareSearchTime(o1, o2));
        // With noLimit the merged list comes back without dedup or syncTargetInfo, which lets
        // clearByType delete every matching row. Otherwise the list is deduplicated and capped at
        // 15 whatever limit was passed.
        if (noLimit) {
            return result;
        } else {
            return removeDuplicatesLimit(result, 15);
        }
    }

    /*搜索部分同事信息*/
    public final List<SearchRecord> searchStaffRecords(final String key, final String limit, boolean noLimit) {
        // Mirrors searchFriendRecords with the roles swapped: staff rows plus those friend rows
        // whose friend belongs to one of the current user's corps.
        List<SearchRecord> result;
        if (TextUtils.isEmpty(key)) {
            result = listWhereLimit(Columns.MATCH_TYPE + "=?",
                    new String[]{"type_staffs"},
                    Columns.SEARCH_TIME + " desc", limit);
        } else {
            result = listWhereLimit(Columns.KEY + "=? AND " + Columns.MATCH_TYPE + "=?",
                    new String[]{key, "type_staffs"},
                    Columns.SEARCH_TIME + " desc", limit);
        }
        List<SearchRecord> searchRecords;
        if (TextUtils.isEmpty(key)) {
            searchRecords = listWhereLimit(Columns.MATCH_TYPE + "=?",
                    new String[]{"type_friends"},
                    Columns.SEARCH_TIME + " desc", limit);
        } else {
            searchRecords = listWhereLimit(Columns.KEY + "=? AND " + Columns.MATCH_TYPE + "=?",
                    new String[]{key, "type_friends"},
                    Columns.SEARCH_TIME + " desc", limit);
        }
        for (SearchRecord searchRecord : searchRecords) {
            // Friend rows identify their target by "_id", the default column for type_friends in
            // getIdColumnForType, while staff rows use "uid".
            final String friendId = GlobalSearchLogic.getStringValue(searchRecord.getParams(), "_id");
            if (TextUtils.isEmpty(friendId)) {
                continue;
            }
            // Only friends found in the in-memory cache are considered; a friend that is not
            // cached drops its row from the staff results.
            final Friend friend = FriendLogic.getInstance().getCachedFriendSync(Long.parseLong(friendId));
            if (friend == null) continue;
            if (CorpLogic.getInstance().isCorpOfUser(friend.getCorpId())) {
                result.add(searchRecord);
            }
        }
        Collections.sort(result, (o1, o2) -> compareStaffSearchTime(o1, o2));
        if (noLimit) {
            return result;
        } else {
            return removeDuplicatesLimit(result, 15);
        }
    }

    /**
     * Same newest-first ordering as compareSearchTime.
     */
    public static int compareStaffSearchTime(SearchRecord ct1, SearchRecord ct2) {
        long s1 = ct1.getTimestamp();
        long s2 = ct2.getTimestamp();
        return Utils.compareLongs(s2, s1);
    }

    //returns 根据类型和Id进行查询
    @NonNull
    public final List<SearchRecord> queryByMatchTypeAndId(String type, String id) {
        // Matches the target id against the serialized map text. For example, type "type_groups"
        // with id "42" becomes map like '%"_id":"42"%'. This relies on the map string storing
        // entries as "key":"value" with no spaces.
        return listFromCursor(queryWhere(Columns.MATCH_TYPE + "=? and " +
                Columns.MAP + " like '%\"" + getIdColumnForType(type) + "\":\"" + id + "\"%'",
            new String[]{type}, Columns.SEARCH_TIME + " desc"));
    }

    //删除相同类型和Id的查询数据（去重），并更新相关信息
    public final List<SearchRecord> removeDuplicatesLimit(List<SearchRecord> searchRecords, int limit) {
        // Keeps the first record of each target, so with newest-first input the newest one
        // survives. Only kept records go through syncTargetInfo, which changes their params in
        // memory; nothing is written back here. The limit counts kept records. For example, with
        // limit 2, input A, A', B, C gives A, B. A starting limit of zero or less still yields the
        // first record before the break.
        List<SearchRecord> result = new ArrayList<>();
        for(SearchRecord searchRecord : searchRecords){
            if(!containsEquivalent(result, searchRecord.getParams())){
                syncTargetInfo(searchRecord);//更新目标信息
                result.add(searchRecord);
                limit--;
            }
            if (limit <= 0) break;
        }
        return result;
    }

    /**
     * Linear scan using isSameRecord, so the dedup above does quadratic work in the number of
     * records.
     */
    public final boolean containsEquivalent(@NonNull final List<SearchRecord> searchRecords, @NonNull final Map<String, String> advanceInfo) {

        for(SearchRecord searchRecord : searchRecords){
            if(isSameRecord(searchRecord.getParams(), advanceInfo)){
                return true;
            }
        }
        return false;
    }

    //插入或是更新搜索记录
    public long insertOrUpdate(@NonNull final HashMap<String, String> params) {
        String key = GlobalSearchLogic.getStringValue(params, "match_keywords");
        String matchType = GlobalSearchLogic.getStringValue(params, "match_TYPE");
        // Both the keyword and the match type are required; without either, nothing is written and
        // -1 is returned.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(matchType)) {
            LogUtil.e("global search develop", "insertOrUpdate hey:" + key + ", matchType:" + matchType);
            return -1;
        }
        long now = System.currentTimeMillis();
        // The identity column for this type selects which params entry is matched inside stored
        // maps. For example, type_staffs looks for "uid":"<value>".
        String columnForType = getIdColumnForType(matchType);

        // Looks for a row with the same keyword, type and target id. When one exists, its map and
        // time are replaced so the search moves to the top instead of adding a second row.
        final SearchRecord target = findByKeyTypeAndMap(key, matchType, columnForType, params.get(columnForType));
        if (target == null) {
            // The 0 id is a placeholder: toContentValues omits the id, so the database assigns
            // one, and the returned row id (or -1 on failure) is passed back.
            long id = insertEntity(new SearchRecord(0, key, matchType, params, now));
            if (id == -1) {
                LogUtil.e("global search develop", "insertOrUpdate failed line -1");
            }
            return id;
        } else {
            target.setParams(params);
            target.setTimestamp(now);
            // Returns the existing row id on success and -1 when the update fails.
            boolean success = updateEntityById(target, target.getId());
            if (success) {
                return target.getId();
            } else {
                return -1;
            }
        }
    }

    //插入搜索记录
    public long insertRecord(@NonNull final HashMap<String, String> params) {
        String key = GlobalSearchLogic.getStringValue(params, "match_keywords");
        String matchType = GlobalSearchLogic.getStringValue(params, "match_TYPE");
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(matchType)) {
            LogUtil.e("global search develop", "insertOrUpdate hey:" + key + ", matchType:" + matchType);
            return -1;
        }
        long now = System.currentTimeMillis();

        // Unlike insertOrUpdate, this always adds a new row. Repeated hits on the same target are
        // collapsed only when read, through removeDuplicatesLimit.
        long id = insertEntity(new SearchRecord(0, key, matchType, params, now));
        if (id == -1) {
            LogUtil.e("global search develop", "insertOrUpdate failed line -1");
        }
        return id;
    }

    //判断两个搜索记录是否指向同一目标
    public boolean isSameRecord(@Nullable final Map<String, String> paramsSource,
                                @Nullable final Map<String, String> paramsDest){
        // Records with a null params map never count as the same.
        if(paramsSource == null || paramsDest == null){
            return false;
        }
        String matchType1 = paramsSource.get("match_TYPE");
        String matchType2 = paramsDest.get("match_TYPE");

        // Friends, staff and related people are compared across types, each using its own identity
        // column: "_id" for friends and "uid" for the other two.
        if (("type_staffs".equals(matchType1)
                || "type_friends".equals(matchType1)
                || "type_related_people".equals(matchType1))
                && ("type_staffs".equals(matchType2)
                    || "type_friends".equals(matchType2)
                    || "type_related_people".equals(matchType2))) {
            String columnSource = getIdColumnForType(matchType1);
            String columnDest = getIdColumnForType(matchType2);
            String uidSource = paramsSource.get(columnSource);
            String uidDest = paramsDest.get(columnDest);
            String currentUidString = String.valueOf(AccountManager2.getInstance().getUserIdValue());
            // A record for the current user, or for id 3940000000, matches only another record
            // whose id is one of those two. So a current-user record and a 3940000000 record count
            // as the same.
            if (currentUidString.equals(uidSource) || String.valueOf(3940000000L).equals(uidSource)) {
                //当前用户或固定账号3940000000只与同样的记录相同
                if (currentUidString.equals(uidDest) || String.valueOf(3940000000L).equals(uidDest)) {
                    return true;
                } else {
                    return false;
                }
            }
            // A missing source id never matches, even when the other id is also missing.
            return uidSource != null && uidSource.equals(uidDest);
        } else if("type_eapp".equals(matchType1)
                && "type_eapp".equals(matchType2)){
            // Eapp records prefer "_id" and fall back to "id" when "_id" is empty, on each side
            // independently.
            String uidColEapp = getIdColumnForType(matchType1);
            String eappId1 = paramsSource.get(uidColEapp);
            if(TextUtils.isEmpty(eappId1)){
                eappId1 = paramsSource.get("id");
            }
            String eappId2 = paramsDest.get(uidColEapp);
            if(TextUtils.isEmpty(eappId2)){
                eappId2 = paramsDest.get("id");
            }
            return eappId1 != null && eappId1.equals(eappId2);
        } else if(isBothKnowledgeTypes(matchType1, matchType2)) {
            // Knowledge-like hits are grouped by keyword alone, ignoring case. For example, a file
            // hit for "Plan" and an OKR hit for "plan" collapse into one record.
            final String key1 = paramsSource.get("match_keywords");
            final String key2 = paramsDest.get("match_keywords");
            return key1.equalsIgnoreCase(key2);
        } else if(("type_groups".equals(matchType1) || "type_search_groups".equals(matchType1))
                && ("type_groups".equals(matchType2) || "type_search_groups".equals(matchType2))){
            String uidCol = getIdColumnForType(matchType1);
            String uid1 = paramsSource.get(uidCol);
            String uid2 = paramsDest.get(uidCol);
            return uid1 != null && uid1.equals(uid2);
        } else if("type_conference".equals(matchType1)
                && "type_conference".equals(matchType2)){ //会议之间判断相等
            String uidCol = getIdColumnForType(matchType1);
            String uid1 = paramsSource.get(uidCol);
            String uid2 = paramsDest.get(uidCol);
            return uid1 != null && uid1.equals(uid2);
        } else if(matchType1 != null && matchType1.equals(matchType2)){
            String uidCol = getIdColumnForType(matchType1);
            String uid1 = paramsSource.get(uidCol);
            String uid2 = paramsDest.get(uidCol);
            return uid1 != null && uid1.equals(uid2);
        }
        return false;
    }

    //判断两个搜索记录内部的type是不是知识类型的
    public final boolean isBothKnowledgeTypes(String matchType1, String matchType2) {
        // True only when both types are among these seven; they need not be the same type.
        return ("type_global_file".equals(matchType1)
                || "type_knowledge".equals(matchType1)
                || "type_roam_msg".equals(matchType1)
                || "type_knowledge_ku".equals(matchType1)
                || "type_weekly".equals(matchType1)
                || "type_intelligence".equals(matchType1)
                || "type_okr".equals(matchType1))
                && ("type_global_file".equals(matchType2)
                    || "type_knowledge".equals(matchType2)
                    || "type_roam_msg".equals(matchType2)
                    || "type_knowledge_ku".equals(matchType2)
                    || "type_weekly".equals(matchType2)
                    || "type_intelligence".equals(matchType2)
                    || "type_okr".equals(matchType2));
    }

    /**
     * 更新有变化的advanceInfo
     */
    public boolean refreshRecord(final SearchRecord record) {
        // Re-checks a record against current data. A false result makes searchRecent drop the
        // record, so false means the target can no longer be shown.
        if(record == null){
            return false;
        }
        final String key = GlobalSearchLogic.getStringValue(record.getParams(), "match_keywords");
        if(record.getUrl() == null){
            return false;
        }
        switch (record.getUrl()){
            case "type_friends":
                String friendId = GlobalSearchLogic.getStringValue(record.getParams(), "_id");
                long targetId2 = Long.parseLong(friendId);
                Friend friendNEW = FriendLogic.getInstance().getCachedFriendSync(targetId2);
                if(friendNEW != null){
                    // For friends, groups, public accounts and non-server eapps, the whole params
                    // map is replaced with the matcher's fresh value map, computed against the
                    // original keyword.
                    ContactLogic.SearchSortEntity entity = ContactLogic.matchFriend(friendNEW, key, 0);
                    if(entity != null){
                        record.setParams(entity.value);
                        return true;
                    }
                }
                break;
            case "type_staffs":
                String uid = GlobalSearchLogic.getStringValue(record.getParams(), "uid");
                long targetId = Long.parseLong(uid);
                Friend friend = FriendLogic.getInstance().getCachedFriendSync(targetId);
                if(friend != null){
                    // Staff records only gain the friend's remark under "search_feature". A staff
                    // member who is not in the friend cache makes the record fail the refresh.
                    record.getParams().put("search_feature", friend.getRemark());
                    return true;
                }
                break;
            case "type_groups":
            case "type_search_groups":
                String groupId = GlobalSearchLogic.getStringValue(record.getParams(), "_id");
                long uid2 = Long.parseLong(groupId);
                Group group = GroupLogic.getInstance().loadGroupFromDb(uid2);
                if(group != null){
                    ContactLogic.SearchSortEntity entity = ContactLogic.matchGroupDefault(group, key, 0);
                    if(entity != null){
                        record.setParams(entity.value);
                        return true;
                    }
                }
                break;
            case "type_public":
                String puidStr = GlobalSearchLogic.getStringValue(record.getParams(), "_id");
                long uid3 = Long.parseLong(puidStr);
                PublicAccount account = PublicAccountLogic.getInstance().getCachedAccountByPuid(uid3);
                if(account != null){
                    ContactLogic.SearchSortEntity entity = ContactLogic.matchPublicAccount(account, key, 0);
                    if(entity != null){
                        record.setParams(entity.value);
                        return true;
                    }
                }
                break;
            case "type_eapp":
                String sourceId = GlobalSearchLogic.getStringValue(record.getParams(), "_id");
                String isFromServer = GlobalSearchLogic.getStringValue(record.getParams(), "is_from_server");
                long serverId = Long.parseLong(TextUtils.isEmpty(sourceId) ? GlobalSearchLogic.getStringValue(record.getParams(), "id") : sourceId);
                EappDetail eapp = EappDao.getInstance().getById(serverId);
                if(eapp != null){
                    // An eapp marked as coming from the server is kept as soon as it exists
                    // locally, without re-matching.
                    if("1".equals(isFromServer)){
                        return true;
                    }
                    ContactLogic.SearchSortEntity entity = EappSearchLogic.matchEapp(key, eapp, 0);
                    if(entity != null){
                        record.setParams(entity.value);
                        return true;
                    }
                }
                break;
            default:
                // "type_meetings" records are always kept. Any other type not listed above returns
                // false, so searchRecent removes it.
                if("type_meetings".equals(record.getUrl())) {
                    return true;
                }
                break;
        }
        return false;
    }

    //根据TARGET搜索类型更新目标
    public final void syncTargetInfo(SearchRecord target) {
        //只有好友、群、公众号、同事、相关人员和搜索群需要更新map
        if(target.getUrl() == null){
            LogUtil.e("global search develop", "target.getUrl() is null");
           return;
        }
       // Fills fresh target details into the params map in place. Types without a case, such as
       // knowledge or conference, are left untouched.
       switch (target.getUrl()){
           case "type_friends":
               String friendId = GlobalSearchLogic.getStringValue(target.getParams(), "_id");
               long targetId2 = Long.parseLong(friendId);
               // Unlike refreshRecord, this uses getFriendById rather than the cached lookup. A
               // missing friend is only logged and leaves the map as stored.
               Friend friendNEW = FriendLogic.getInstance().getFriendById(targetId2);
               if(friendNEW != null){
                   ContactLogic.fillFriendMap(target.getParams(), friendNEW);
               }else {
                   LogUtil.e("global search develop", "friend type recode sync error, not found");
               }
               break;
           case "type_groups":
               String groupId = GlobalSearchLogic.getStringValue(target.getParams(), "_id");
               long uid2 = Long.parseLong(groupId);
               Group group = GroupLogic.getInstance().loadGroupFromDb(uid2);
               if(group != null){
                   ContactLogic.fillGroupMap(target.getParams(), group);
               }
               break;
           case "type_public":
               String puidStr = GlobalSearchLogic.getStringValue(target.getParams(), "_id");
               long uid3 = Long.parseLong(puidStr);
               PublicAccount account = PublicAccountLogic.getInstance().getCachedAccountByPuid(uid3);
               if(account != null){
                   ContactLogic.fillPublicAccountMap(target.getParams(), account);
               }
               break;
           case "type_staffs":
           case "type_related_people":
               String uid = GlobalSearchLogic.getStringValue(target.getParams(), "uid");
               long targetId = Long.parseLong(uid);
               EmployeeEntity entity = EmployeeDbUtil.getInstance().getEmployeeById(targetId);
               String name = target.getParams().get("name");
               // The stored name is replaced with the employee's name only when it is exactly
               // "<em>"; any other stored name is kept.
               if(entity != null && "<em>".equals(name)){
                   target.getParams().put("name", entity.getName());
               }
               break;
           case "type_search_groups":
               String searchGroupId = GlobalSearchLogic.getStringValue(target.getParams(), "_id");
               long searchGroupIdValue = Long.parseLong(searchGroupId);
               Group searchGroup = GroupLogic.getInstance().loadGroupFromDb(searchGroupIdValue);
               if(searchGroup != null){
                   //同步搜索数据
                   HashMap<String, String> advanceInfo = target.getParams();
                   // Searched groups copy these fields directly instead of using a ContactLogic
                   // fill helper. The group id, alias id and creation time are stored as strings.
                   advanceInfo.put("_id", String.valueOf(searchGroup.id));
                   advanceInfo.put("alias_id", String.valueOf(searchGroup.aliasId));
                   advanceInfo.put("group_name", searchGroup.name);
                   advanceInfo.put("picmd5", searchGroup.head);
                   advanceInfo.put("create_time", String.valueOf(searchGroup.createTime));
               }
               break;
       }
    }

    //更新搜索记录的Map
    @NonNull
    public final List<SearchRecord> updateMapOfMatches(@NonNull final String type, long matchId, @NonNull final Map<String, String> params) {
        // Empty params return an empty list without querying, since there would be nothing to
        // merge.
        if(params.isEmpty()){
            return Collections.emptyList();
        }

        List<SearchRecord> items = queryByMatchTypeAndId(type, Long.toString(matchId));
        if(items.size() > 0){
            List<ContentValues> contentValuesList = new ArrayList<>();
            long[] longs = new long[items.size()];
            for(int i=0; i<items.size(); i++){
                SearchRecord item = items.get(i);
                // New entries overwrite existing keys of the same name; keys not in params keep
                // their stored values.
                for(Map.Entry<String, String> item2 : params.entrySet()){
                    item.getParams().put(item2.getKey(), item2.getValue());
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put(Columns.MAP, item.getParamsString());
                contentValuesList.add(contentValues);
                longs[i] = item.getId();
            }
            // Only the map column is rewritten. Each ContentValues lines up by index with the id
            // in longs, and the update is keyed on _id. The updated records are returned with
            // their merged params.
            updateAllByKey(contentValuesList, Columns.ID, longs);
            return items;
        }
        return Collections.emptyList();
    }

    @NonNull
    public List<SearchRecord> updateGroupMap(long matchId, final Map<String, String> params) {
        // These wrappers fix the match type. All four types use "_id" as the identity column, so
        // matchId is compared with the stored "_id" entry.
        return updateMapOfMatches("type_groups", matchId, params);
    }

    @NonNull
    public List<SearchRecord> updateTopicMap(long matchId, final Map<String, String> params) {
        return updateMapOfMatches("type_topics", matchId, params);
    }

    @NonNull
    public List<SearchRecord> updateFriendMap(long matchId, final Map<String, String> params) {
        return updateMapOfMatches("type_friends", matchId, params);
    }

    @NonNull
    public List<SearchRecord> updatePublicMap(long matchId, final Map<String, String> params) {
        return updateMapOfMatches("type_public", matchId, params);
    }

    //清空所有的数据
    public void clearAll() {
        // Removes every row in this user's search table.
        deleteAll();
    }

    //根据类型进行删除
    public void clearByType(final String matchType) {
        // A null or blank type clears the whole table.
        if (StringCheckUtils.isNullOrBlankText(matchType)) {
            clearAll();
        } else if (matchType.equals("type_groups") || matchType.equals("type_search_groups")) {
            deleteWhere(Columns.MATCH_TYPE + "=? or " + Columns.MATCH_TYPE + "=?",
                    new String[]{"type_groups",
                            "type_search_groups"});
        } else if(matchType.equals("type_friends")){
            // The friend search also merges qualifying staff rows, so clearing friends removes
            // those staff rows too. The null key and limit remove both filters, and noLimit skips
            // dedup so every row is collected.
            deleteRecords(searchFriendRecords(null, null, true));
        } else if(matchType.equals("type_staffs")){
            // Likewise, clearing staff also removes friend rows whose friend belongs to the user's
            // corps.
            deleteRecords(searchStaffRecords(null, null, true));
        } else if(matchType.equals("type_contacts")){
            // "type_contacts" is a grouping with no rows of its own: it stands for these four
            // person-like types.
            String[] params = new String[]{
                    "type_friends",
                    "type_staffs",
                    "type_related_people",
                    "type_hi_phone_contact"
            };
            deleteWhere(Columns.MATCH_TYPE + "=?" +
                    " or " + Columns.MATCH_TYPE + "=?" +
                    " or " + Columns.MATCH_TYPE + "=?" +
                    " or " + Columns.MATCH_TYPE + "=?",
                    params);
        } else {
            deleteWhere(Columns.MATCH_TYPE + "=?", new String[]{matchType});
        }
    }

    /**
     * Deletes the given records one by one inside a single transaction. Returns silently when
     * there is no database or no list.
     */
    public void deleteRecords(List<SearchRecord> searchRecords){
        SQLiteDatabase db = getHelper().getDatabase();
        if (db == null || searchRecords == null) {
            return;
        }
        try {
            db.beginTransaction();
            for(SearchRecord searchRecord : searchRecords){
                deleteById(searchRecord.getId());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            db.endTransaction();
        }
    }

    @NonNull
    public final List<SearchRecord> removeByTypeAndId(String type, long id) {
        // Returns the records that matched and were deleted, or an empty list when none matched.
        List<SearchRecord> items = queryByMatchTypeAndId(type, Long.toString(id));
        if(items.size() > 0){
            long[] longs = new long[items.size()];
            for(int i=0; i<items.size(); i++){
                SearchRecord item = items.get(i);
                longs[i] = item.getId();
            }
            deleteByIds(longs);
        }
        return items;
    }

    @NonNull
    public List<SearchRecord> removeFriendRecords(long id) {
        return removeByTypeAndId("type_friends", id);
    }

    @NonNull
    public List<SearchRecord> removeGroupRecords(long id) {
        return removeByTypeAndId("type_groups", id);
    }

    @NonNull
    public List<SearchRecord> removePublicRecords(long id) {
        return removeByTypeAndId("type_public", id);
    }

    @NonNull
    public List<SearchRecord> removeTopicRecords(long id) {
        return removeByTypeAndId("type_topics", id);
    }

    /**
     * Deletes the num rows with the smallest search_time. For example, num 10 removes the ten
     * oldest searches. Exceptions are not caught here; they propagate after the transaction is
     * ended.
     */
    public void trimOldest(int num) {
        try {
            getDatabase().beginTransaction();
            String sql = "delete from " + Columns.TABLE_NAME +
                    " where " + Columns.ID + " in (select " + Columns.ID +
                    " from " + Columns.TABLE_NAME +
                    " order by " + Columns.SEARCH_TIME +
                    " limit " + num + ")";
            getDatabase().execSQL(sql);
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
    }

    public void deleteExpiredEappAndPublic() {
        //七天前的零点
        Calendar calendarMonth = Calendar.getInstance();
        // The cutoff is local midnight seven days before today. Calendar is lenient by default, so
        // in the first week of the year the negative or zero day of year rolls back into the
        // previous year.
        calendarMonth.setTime(new Date());
        calendarMonth.set(Calendar.HOUR_OF_DAY, 0);
        calendarMonth.set(Calendar.MINUTE, 0);
        calendarMonth.set(Calendar.SECOND, 0);
        calendarMonth.set(Calendar.MILLISECOND, 0);
        calendarMonth.set(Calendar.DAY_OF_YEAR, calendarMonth.get(Calendar.DAY_OF_YEAR) - 7);
        //eapp、public的最近天数限制
        String sql = "delete from " + Columns.TABLE_NAME +
                " where (" + Columns.MATCH_TYPE + "='" + "type_eapp" + "' " +
                "or " + Columns.MATCH_TYPE + "='" + "type_public" + "') " +
                "and " + Columns.SEARCH_TIME + "<" + calendarMonth.getTimeInMillis();
        //最终执行的sql语句
        LogUtil.d(TAG, "deleteEappAndPublicRecent:" + sql);
        //执行sql语句
        execSql(sql);
    }

    @NonNull
    public final String getIdColumnForType(@NonNull String type) {
        String columnName;
        switch (type) {
            case "type_groups":
            case "type_eapp":
            case "type_topics":
                columnName = "_id";
                break;
            case "type_hi_phone_contact":
            case "type_local_phone_contact":
                columnName = "name";
                break;
            case "type_staffs":
            case "type_related_people":
                columnName = "uid";
                break;
            case "type_search_groups":
                columnName = "_id";
                break;
            case "type_conference":
                columnName = "title";
                break;
            default:
                columnName = "_id";
                break;
        }
        return columnName;
    }

    public final SearchRecord findByKeyTypeAndMap(String key, String type, String column, String value){
        SearchRecord result = null;
        // Unlike queryByMatchTypeAndId, the LIKE pattern here is a bound argument. Only the newest
        // matching row is read.
        Cursor cursor = queryWhere(Columns.KEY + "=? and " + Columns.MATCH_TYPE + "=? and " +
                Columns.MAP + " like ?", new String[] {key, type, "%\"" + column + "\":\"" + value + "\"%"},
                Columns.SEARCH_TIME + " desc");
        // An empty or null cursor leaves the result null, which makes insertOrUpdate insert a new
        // row.
        if(cursor != null && cursor.moveToFirst()){
            result = fromCursor(cursor);
        }
        closeCursor(cursor);
        return result;
    }

    //根据关键字和目标进行搜索，搜索新的好友、同事信息
    public List<SearchRecord> searchRecent(String key, int limit, String targetType) {
        // The query branch depends on the target type; an empty type searches the keyword across
        // all types.
        List<SearchRecord> result;

        // 如果目标不存在
        if (TextUtils.isEmpty(targetType)) {
            //根据key进行搜索
            result = listWhereLimit(Columns.KEY + "=?", new String[]{key},
                    Columns.SEARCH_TIME + " desc", String.valueOf(limit));
        } else if (targetType.equals("type_groups") || targetType.equals("type_search_groups")) {
            //根据key和群进行搜索
            result = listWhereLimit(Columns.KEY + "=?" +
                            " AND (" + Columns.MATCH_TYPE + "=?" +
                            " OR " + Columns.MATCH_TYPE + "=?" +
                            ")",
                    new String[]{key, "type_groups", "type_search_groups"},
                    Columns.SEARCH_TIME + " desc", String.valueOf(limit));
        } else if(targetType.equals("type_staffs")){
            //根据key和同事进行搜索
            result = searchStaffRecords(key, String.valueOf(limit), false);
        } else if(targetType.equals("type_friends")){
            //根据key和好友进行搜索
            result = searchFriendRecords(key, String.valueOf(limit), false);
        } else {
            //根据key和类型进行搜索
            result = listWhereLimit(Columns.KEY + "=? AND " + Columns.MATCH_TYPE + "=?",
                    new String[]{key, targetType},
                    Columns.SEARCH_TIME + " desc", String.valueOf(limit));
        }
        // Dedup runs before the refresh, so records dropped below can leave fewer than limit
        // results.
        result = removeDuplicatesLimit(result, limit);

        //去重后刷新数据，刷新失败的记录移除
        Iterator<SearchRecord> iterator = result.iterator();
        // The iterator is needed so failed records can be removed while looping over the same
        // list.
        while (iterator.hasNext()){
            SearchRecord target = iterator.next();
            if(!refreshRecord(target)){
                iterator.remove();
            }
        }
        return result;
    }

    //根据限定的目标type，返回与之相对应的存储对象
    public List<SearchRecord> getRecentByType(final String matchType) {
        // A blank type leaves the selection and arguments null, so the query is filtered only by
        // order and limit.
        String selection = null;
        String[] args = null;
        if (StringCheckUtils.isNotBlank(matchType)) {
            // The two-placeholder selection is kept only by the cases that supply two arguments:
            // groups and global files. Contacts set four of each and the default narrows it to
            // one.
            selection = Columns.MATCH_TYPE + "=? or " + Columns.MATCH_TYPE + "=?";
            args = new String[]{matchType};
            switch (matchType){
                case "type_groups":
                case "type_search_groups":
                    args = new String[]{"type_groups", "type_search_groups"};
                    break;
                case "type_staffs":
                    // Staff and friend lists delegate with a per-query limit of "30", then dedup
                    // to 15 inside those methods.
                    return searchStaffRecords(null, "30", false);
                case "type_global_file":
                    // Global file history also shows "type_knowledge_ku" rows.
                    args = new String[]{"type_global_file", "type_knowledge_ku"};
                    break;
                case "type_friends":
                    return searchFriendRecords(null, "30", false);
                case "type_contacts":
                    //加入联系人的分类
                    args = new String[]{
                            "type_friends",
                            "type_staffs",
                            "type_related_people",
                            "type_hi_phone_contact"
                    };
                    selection = Columns.MATCH_TYPE + "=?" +
                            " or " + Columns.MATCH_TYPE + "=?" +
                            " or " + Columns.MATCH_TYPE + "=?" +
                            " or " + Columns.MATCH_TYPE + "=?";
                    break;
                default:
                    selection = Columns.MATCH_TYPE + "=?";
                    break;
            }
        }
        // Reads up to 30 newest rows, then keeps at most 15 distinct targets.
        List<SearchRecord> dedupResult = listWhereLimit(selection, args, Columns.SEARCH_TIME + " desc", "30");
        if(dedupResult.size() == 0){
            return Collections.emptyList();
        }
        return removeDuplicatesLimit(dedupResult, 15);
    }


}
