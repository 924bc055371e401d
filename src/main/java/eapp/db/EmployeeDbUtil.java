/*
 * Stores a corporate directory's employee records in the "employee" table of a per-user SQLCipher
 * database, and joins them with the friends and employee_department tables to list the members of
 * a department. getInstance keeps one instance per logged-in user id in the inherited instances
 * map. Plain rows map to EmployeeEntity by column name through fromCursor and toContentValues,
 * while joined rows map to Friend by fixed column positions that depend on the column-list
 * constants. Every write in this class goes through replaceAll, which also pushes the list into
 * EmployeeCache. The merge and fill methods first read the stored rows by id, so that locally kept
 * fields survive a server refresh, and the request builders compare each row's local update time
 * against a cutoff to return (id, lm) ranges for employees that need fetching.
 */
package eapp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.entity.json.MedalsDataEntity;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.LogUtil;

import app.db.BaseDao;
import app.db.SecureDbHelper;
import app.entity.RangeEntity;
import account2.AccountManager2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class EmployeeDbUtil extends BaseDao<EmployeeEntity> {

    /**
     * Registers itself in the shared instances map under the current account's user id plus
     * "_EmployeeDBUtil", the same key getInstance looks up, so a helper-built instance is reused
     * by later getInstance calls.
     */
    public EmployeeDbUtil(SecureDbHelper userDBHelper) {
        super(userDBHelper);
        String key = AccountManager2.getInstance().getUserIdString() + "_EmployeeDBUtil";
        instances.put(key, this);
    }

    /**
     * Unlike the helper constructor, this one does not register in the instances map; getInstance
     * does that after calling it.
     */
    public EmployeeDbUtil(String userId) {
        super(userId);
    }

    public static final String TAG = "EmployeeDBUtil";

    /**
     * Double-checked lookup: the map is read once without a lock and again inside the class lock,
     * so two threads asking for the same user at once create only one instance. When the account
     * has no user id (null or empty), nothing is created and null is returned, after logNullDbUser
     * has been called with the null result.
     */
    public static EmployeeDbUtil getInstance() {
        String userId = AccountManager2.getInstance().getUserIdString();
        EmployeeDbUtil dbUtil = null;
        if (userId != null && !userId.isEmpty()) {
            String key = userId + "_EmployeeDBUtil";
            dbUtil = (EmployeeDbUtil) instances.get(key);
            if (dbUtil == null) {
                synchronized (EmployeeDbUtil.class) {
                    dbUtil = (EmployeeDbUtil) instances.get(key);
                    if (dbUtil == null) {
                        dbUtil = new EmployeeDbUtil(userId);
                        instances.put(key, dbUtil);
                    }
                }
            }
        }

        logNullDbUser(dbUtil, userId, "EmployeeDBUtil");

        return dbUtil;
    }

    @Override
    public String getTableName() {
        return "employee";
    }

    /**
     * Must list the same columns that toContentValues writes and fromCursor reads; adding a column
     * means changing all three and the table schema.
     */
    public static final String[] COLUMNS = {
            "_id",
            "e_corp_id",
            "e_user_id",
            "e_lm",
            "e_name",
            "e_position",
            "e_department",
            "e_mobile",
            "e_email",
            "e_card_avatar",
            "e_attr",
            "e_local_update_time",
            "e_data_code",
            "e_status",
            "e_order",
            "e_contact_tree_flag",
            "e_medals",
            "e_email2",
            "e_topMgr",
            "e_person_type",
            "e_person_type_desc",
            "talent_profile",
            "e_org_chain_name",
            "e_org_chain_name_lang"
    };

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    /**
     * Friend columns come first, so parseBasicFriend can read them by fixed index; the trailing
     * numbers give each column's position in the result, and inserting a column shifts every later
     * index.
     */
    public static final String BASIC_FRIEND_EMPLOYEE_COLUMNS = " "
            + "friends._id as _id,friends.bad_head,friends.baiduid,friends.display_name,friends.email,"   // 0-4
            + "friends.head_md5,friends.identity,friends.monickername,friends.name,friends.nickname,"    // 5-9
            + "friends.phone,friends.validated,friends.status,friends.terminal_type,"                   // 10-13
            + "employee._id,employee.e_corp_id,employee.e_data_code,employee.e_department,"             // 14-17
            + "employee.e_email,employee.e_mobile,employee.e_attr,employee.e_name,"                     // 18-21
            + "employee.e_position,employee.e_user_id,employee.e_medals";                               // 22-24

    /**
     * Same layout as BASIC_FRIEND_EMPLOYEE_COLUMNS except that friends.search_feature is inserted
     * at index 14, which moves every employee column one position later.
     */
    public static final String SEARCH_FRIEND_EMPLOYEE_COLUMNS = " "
            + "friends._id as _id,friends.bad_head,friends.baiduid,friends.display_name,friends.email,"   // 0-4
            + "friends.head_md5,friends.identity,friends.monickername,friends.name,friends.nickname,"    // 5-9
            + "friends.phone,friends.validated,friends.status,friends.terminal_type,"                   // 10-13
            + "friends.search_feature,"                                                                 // 14
            + "employee._id,employee.e_corp_id,employee.e_data_code,employee.e_department,"             // 15-18
            + "employee.e_email,employee.e_mobile,employee.e_attr,employee.e_name,"                     // 19-22
            + "employee.e_position,employee.e_user_id,employee.e_medals";                               // 23-25


    /**
     * parseFriend reads this list by position (for example index 13 is identity and 43 is
     * validated), so the order of the friend columns here must not change without updating that
     * method.
     */
    public static final String DISTINCT_FRIEND_EMPLOYEE_COLUMNS = "DISTINCT "
            + "friends._id as _id,friends.bad_head,friends.baiduid,friends.birthday,friends.chat_opt,"              // 0-4
            + "friends.dept_pinyin,friends.display_name,friends.email,friends.first_uflag,"                         // 5-8
            + "friends.friendee_relation,friends.gender,friends.get_latest,"                                        // 9-11
            + "friends.head_md5,friends.identity,friends.is_baiduer,friends.last_update_staff_timestamp,"           // 12-15
            + "friends.local_staff_timestamp,friends.monickername,friends.msg_first_merge,"                         // 16-18
            + "friends.msg_obtain_all,friends.msg_obtain_now,"                                                      // 19-20
            + "friends.msg_read_id,friends.msg_read_sbmi,friends.name,friends.nickname,"                            // 21-24
            + "friends.personal_comment,friends.personal_description,friends.phone,"                                // 25-27
            + "friends.q_type,friends.second_uflag,friends.staff_dept,friends.staff_detail,"                        // 28-31
            + "friends.staff_email,friends.staff_mobile,"                                                           // 32-33
            + "friends.staff_name,friends.staff_seat,friends.staff_timestamp,friends.status,"                       // 34-37
            + "friends.team_id,friends.terminal_type,friends.third_uflag,friends.timestamp,"                        // 38-41
            + "friends.timestamp_old,friends.validated,"                                                            // 42-43
            + "employee._id,employee.e_attr,employee.e_corp_id,employee.e_data_code,employee.e_department,"         // 44-48
            + "employee.e_email,employee.e_lm,employee.e_local_update_time,employee.e_mobile,employee.e_name,"      // 49-53
            + "employee.e_position,employee.e_user_id,employee.e_medals,employee.e_email2,"                         // 54-57
            + "employee.e_person_type,employee.e_person_type_desc,"                                                 // 58-59
            + "employee.e_org_chain_name,employee.e_org_chain_name_lang ";                                          // 60-61

    /**
     * The two placeholders are bound in order as dept id, then corp id. Only friends rows with
     * identity 1 and validated 1 are kept, and the results are sorted by status, then display
     * name.
     */
    public static final String DEPT_EMPLOYEE_QUERY =
            "SELECT " + DISTINCT_FRIEND_EMPLOYEE_COLUMNS +
                    "FROM employee_department, employee, friends " +

                    "WHERE employee_department.employee_id = employee._id " +

                    "AND employee_department.dept_id = ? " +

                    "AND employee_department.corp_id = ? " +

                    "AND friends.identity = 1 " +
                    "AND friends.validated = 1 " +
                    "AND friends._id = employee_department.employee_id " +
                    "ORDER BY status, display_name";


    /**
     * 查询通讯录树
     */
    public static final String CONTACT_TREE_EMPLOYEE_QUERY =
            "SELECT " + DISTINCT_FRIEND_EMPLOYEE_COLUMNS + "FROM "
                    + "employee_department, employee, friends " +

                    "WHERE employee_department.employee_id = employee._id " +

                    "AND employee_department.dept_id = ? " +

                    "AND employee_department.corp_id = ? " +

                    "AND friends._id = employee_department.employee_id " +

                    "AND employee.e_contact_tree_flag = 1 " +

                    "ORDER BY status, display_name";

    /**
     * Both placeholders take the same dept id: the first selects the department's employee ids and
     * the second limits the subtracted friends ids to that department. The query does not filter
     * by corp id.
     */
    public static final String DEPT_EMPLOYEE_EXCEPT_FRIENDS_QUERY = "select "
            + "employee_id from employee_department where dept_id"
            + "=? except select "
            + "_id from friends where _id in (select "
            + "employee_id from employee_department where dept_id=?)";

    /**
     * Reads by position, so the cursor must come from a query that starts with the friends columns
     * of BASIC_FRIEND_EMPLOYEE_COLUMNS or SEARCH_FRIEND_EMPLOYEE_COLUMNS. Index 14 is read as the
     * remark; in the search layout that position holds friends.search_feature, and in the basic
     * layout it holds employee._id.
     */
    public static Friend parseBasicFriend(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        Friend friend = new Friend();
        friend.imId = cursor.getLong(0);
        friend.baiduId = cursor.getString(2);
        friend.displayName = cursor.getString(3);
        friend.headMd5 = cursor.getString(5);
        friend.setIdentity(cursor.getInt(6));
        friend.monikerName = cursor.getString(7);
        friend.nickName = cursor.getString(9);
        friend.validated = cursor.getInt(11);
        friend.status = cursor.getInt(12);
        friend.terminalType = cursor.getInt(13);
        friend.setRemark(cursor.getString(14));
        return friend;
    }

    /**
     * Positions match DISTINCT_FRIEND_EMPLOYEE_COLUMNS. Several fields are filled from columns
     * with other names: chat_opt (4) becomes recommendLevel, first_uflag (8) the last chat time,
     * is_baiduer (14) hasSignedUp, msg_read_id (21) lastSeen, msg_read_sbmi (22) lastUpdate,
     * second_uflag (29) the sequence id, staff_timestamp (36) visibility and third_uflag (40) the
     * create time.
     */
    public static Friend parseFriend(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        Friend friend = new Friend();
        friend.imId = cursor.getLong(0);
        friend.baiduId = cursor.getString(2);
        friend.recommendLevel = cursor.getInt(4);
        friend.displayName = cursor.getString(6);
        friend.setLastChatTime(cursor.getInt(8));
        friend.setFriendRelation(cursor.getInt(9));
        friend.gender = cursor.getInt(10);
        friend.headMd5 = cursor.getString(12);
        friend.setIdentity(cursor.getInt(13));
        friend.hasSignedUp = cursor.getInt(14) == 1;
        friend.monikerName = cursor.getString(17);
        friend.lastSeen = cursor.getInt(21);
        friend.lastUpdate = cursor.getInt(22);
        friend.nickName = cursor.getString(24);
        friend.personalComment = cursor.getString(25);
        friend.qType = cursor.getInt(28);
        friend.setSequenceId(cursor.getLong(29));
        friend.visibility = cursor.getInt(36);
        friend.status = cursor.getInt(37);
        friend.teamId = cursor.getLong(38);
        friend.terminalType = cursor.getInt(39);
        friend.setCreateTime(cursor.getInt(40));
        friend.timestamp = cursor.getInt(41);
        friend.validated = cursor.getInt(43);
        return friend;
    }

    @Override
    public EmployeeEntity fromCursor(Cursor employeeCursor) {
        // Columns are looked up by name, so this works for "select *" cursors whatever the column
        // order, but every column in COLUMNS must be present.
        EmployeeEntity employee = new EmployeeEntity();
        employee.setUid(employeeCursor.getLong(
                employeeCursor.getColumnIndex("_id")));
        employee.setCorpId(employeeCursor.getLong(
                employeeCursor.getColumnIndex("e_corp_id")));
        employee.setUserId(employeeCursor.getString(
                employeeCursor.getColumnIndex("e_user_id")));
        employee.setLm(employeeCursor.getLong(
                employeeCursor.getColumnIndex("e_lm")));
        employee.setName(employeeCursor.getString(
                employeeCursor.getColumnIndex("e_name")));
        employee.setPosition(employeeCursor.getString(
                employeeCursor.getColumnIndex("e_position")));
        // The corp id is passed along with the department string, so setCorpId must run first;
        // moving this line above it would hand setDepartments an unset corp id.
        employee.setDepartments(employeeCursor.getString(
                employeeCursor.getColumnIndex(
                        "e_department")), employee.getCorpId());
        employee.setMobile(employeeCursor.getString(
                employeeCursor.getColumnIndex("e_mobile")));
        employee.setEmail(employeeCursor.getString(
                employeeCursor.getColumnIndex("e_email")));
        employee.setCardAvatar(employeeCursor.getString(
                employeeCursor.getColumnIndex("e_card_avatar")));
        employee.setDataCode(employeeCursor.getLong(
                employeeCursor.getColumnIndex("e_data_code")));
        employee.setAttr(employeeCursor.getString(
                employeeCursor.getColumnIndex("e_attr")));
        employee.setLocalUpdateTime(employeeCursor.getLong(
                employeeCursor.getColumnIndex("e_local_update_time")));
        employee.setStatus(employeeCursor.getLong(
                employeeCursor.getColumnIndex("e_status")));
        employee.setOrder(employeeCursor.getLong(
                employeeCursor.getColumnIndex("e_order")));
        employee.setContact_tree_flag(employeeCursor.getInt(
                employeeCursor.getColumnIndex("e_contact_tree_flag")));
        employee.setMedals(employeeCursor.getString(employeeCursor.getColumnIndex("e_medals")));
        employee.setExtinfo(employeeCursor.getString(employeeCursor.getColumnIndex("e_email2")));
        // e_topMgr is stored as an integer, and only the value 1 reads back as true.
        employee.setTopMgr(employeeCursor.getInt(employeeCursor.getColumnIndex("e_topMgr")) == 1);
        employee.setPersonType(employeeCursor.getInt(employeeCursor.getColumnIndex("e_person_type")));
        employee.setPersonTypeDesc(employeeCursor.getString(employeeCursor.getColumnIndex("e_person_type_desc")));
        employee.setTalentProfile(employeeCursor.getString(employeeCursor.getColumnIndex("talent_profile")));
        employee.setOrgChainName(employeeCursor.getString(employeeCursor.getColumnIndex("e_org_chain_name")));
        employee.setOrgChainNameLang(employeeCursor.getString(employeeCursor.getColumnIndex("e_org_chain_name_lang")));
        return employee;
    }

    @Override
    public ContentValues toContentValues(EmployeeEntity employee) {
        // Mirrors fromCursor column for column; getExtinfo goes to e_email2 and isTopMgr is
        // written as 1 or 0.
        ContentValues values = new ContentValues();
        values.put("_id", employee.getUid());
        values.put("e_corp_id", employee.getCorpId());
        values.put("e_user_id", employee.getUserId());
        values.put("e_lm", employee.getLm());
        values.put("e_name", employee.getName());
        values.put("e_position", employee.getPosition());
        values.put("e_department", employee.getDepartments());
        values.put("e_mobile", employee.getMobile());
        values.put("e_email", employee.getEmail());
        values.put("e_card_avatar", employee.getCardAvatar());
        values.put("e_data_code", employee.getDataCode());
        values.put("e_attr", employee.getAttr());
        values.put("e_local_update_time", employee.getLocalUpdateTime());
        values.put("e_status", employee.getStatus());
        values.put("e_order", employee.getOrder());
        values.put("e_contact_tree_flag", employee.getContact_tree_flag());
        values.put("e_medals", employee.getMedals());
        values.put("e_email2", employee.getExtinfo());
        values.put("e_topMgr", employee.isTopMgr() ? 1 : 0);
        values.put("e_person_type", employee.getPersonType());
        values.put("e_person_type_desc", employee.getPersonTypeDesc());
        values.put("talent_profile", employee.getTalentProfile());
        values.put("e_org_chain_name", employee.getOrgChainName());
        values.put("e_org_chain_name_lang", employee.getOrgChainNameLang());
        return values;
    }

    /**
     * 部门员工信息
     */
    public Cursor queryDeptIdentityCursor(long deptId, long corpId) {
        // Returns the open cursor without closing it, so the caller owns the cursor and must close
        // it.
        return rawQuery2(DEPT_EMPLOYEE_QUERY,
                new String[]{String.valueOf(deptId), String.valueOf(corpId)});
    }

    @NonNull
    public List<Long> queryEmployeeIdsNotInFriends(long deptId) {
        // Always returns a list, never null: when there is no cursor, no row or a read failure,
        // the exception is logged and the list holds whatever was read before that.
        List<Long> employeeIdList = new ArrayList<>();
        Cursor employeeIdCursor = rawQuery2(DEPT_EMPLOYEE_EXCEPT_FRIENDS_QUERY,
                new String[]{String.valueOf(deptId), String.valueOf(deptId)});
        try {
            if (employeeIdCursor != null && employeeIdCursor.moveToFirst()) {
                while (!employeeIdCursor.isAfterLast()) {
                    long employeeId = employeeIdCursor.getLong(
                            employeeIdCursor.getColumnIndex("employee_id"));
                    employeeIdList.add(employeeId);
                    employeeIdCursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            closeCursor(employeeIdCursor);
        }
        return employeeIdList;
    }

    /**
     * 按照部门id和corp_id查询部门员工
     */
    @NonNull
    public List<Friend> queryDeptFriends(long deptId, long corpId) {
        // Rows are filtered and sorted as described for DEPT_EMPLOYEE_QUERY; an exception during
        // reading is logged and the friends parsed so far are returned.
        List<Friend> deptFriends = new ArrayList<>();

        Cursor cursor = rawQuery2(DEPT_EMPLOYEE_QUERY,
                new String[]{String.valueOf(deptId), String.valueOf(corpId)});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    deptFriends.add(parseFriend(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            closeCursor(cursor);
        }

        return deptFriends;
    }

    public EmployeeEntity getEmployeeById(long employeeId) {
        // Matches the primary key only, so it yields at most the single row with that uid.
        return findFirstBySelection(" _id=? ", new String[]{String.valueOf(employeeId)});
    }

    /**
     * 合并本地企业员工信息
     *
     * @param serverEmployees 服务器保存的企业员工信息
     */
    @NonNull
    public List<EmployeeEntity> mergeCachedEmployees(@NonNull List<EmployeeEntity> serverEmployees) {
        // An empty input is returned as is, without touching the database or the cache.
        if (serverEmployees.isEmpty()) {
            return serverEmployees;
        }

        // Builds the IN list from non-null uids; for uids 7 and 9 the loop produces "7,9," and the
        // trailing comma is then removed to give "7,9".
        StringBuilder employeeIdSb = new StringBuilder();
        for (EmployeeEntity info : serverEmployees) {
            if (info != null) {
                employeeIdSb.append(info.getUid()).append(",");
            }
        }
        if (employeeIdSb.length() > 0) {
            employeeIdSb = employeeIdSb.deleteCharAt(employeeIdSb.length() - 1);
        }
        LongSparseArray<EmployeeEntity> cachedEmployees =
                queryEmployeesByIds(employeeIdSb.toString());
        // Every returned entry gets the same server-synced timestamp as its local update time,
        // which the request builders later compare against their staleness cutoff.
        final long curTime = ServerTimeSync.getInstance().getServerTime();

        if (cachedEmployees != null) {
            for (EmployeeEntity info : serverEmployees) {
                // Despite its name, serverInfo holds the stored row with the same uid, read from
                // the local table.
                EmployeeEntity serverInfo = cachedEmployees.get(info.getUid());
                if (serverInfo != null) {
                    if (info.getDataCode() == 304) { // 判断为304，则直接使用旧内容，否则使用新内容
                        // copyFrom brings in the stored content; the five fields set below are
                        // then taken from the stored row whatever the data code, so they keep
                        // their local values across a server refresh.
                        info.copyFrom(serverInfo);
                    }
                    info.setStatus(serverInfo.getStatus());
                    info.setOrder(serverInfo.getOrder());
                    info.setContact_tree_flag(serverInfo.getContact_tree_flag());
                    info.setMedals(serverInfo.getMedals());
                    info.setTalentProfile(serverInfo.getTalentProfile());
                }
                info.setLocalUpdateTime(curTime);
            }
        } else {
            for (EmployeeEntity info : serverEmployees) {
                info.setLocalUpdateTime(curTime);
            }
        }

        // Writes the mutated list to the table and to EmployeeCache; the caller gets back the same
        // list object, now merged.
        replaceAll(serverEmployees);
        return serverEmployees;
    }

    @Nullable
    public LongSparseArray<EmployeeEntity> queryEmployeesByIds(String ids) {
        String selection = "select * from employee where _id in (%s)";
        selection = String.format(selection, ids);
        Cursor cursor = rawQuery2(selection, new String[0]);
        try {
            // Returns null, not an empty map, when the cursor is null or has no rows.
            if (cursor != null && cursor.moveToFirst()) {
                LongSparseArray<EmployeeEntity> infos = new LongSparseArray<>();
                while (!cursor.isAfterLast()) {
                    EmployeeEntity info = null;
                    try {
                        info = fromCursor(cursor);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "", e);
                    }
                    // If a row fails to convert, the error is logged and reading stops, so the map
                    // holds only the rows read before the failure.
                    if (info == null) {
                        break;
                    }
                    infos.put(info.getUid(), info);
                    cursor.moveToNext();
                }
                return infos;
            }
        } finally {
            closeCursor(cursor);
        }

        return null;
    }

    /**
     * 用本地缓存补全部门和勋章信息后保存
     */
    public void fillDepartmentsAndMedals(List<EmployeeEntity> infos) {
        // Null or empty input returns without any database work.
        if (infos == null || infos.isEmpty()) {
            return;
        }

        StringBuilder employeeSb = new StringBuilder();
        for (EmployeeEntity info : infos) {
            if (info != null) {
                employeeSb.append(info.getUid()).append(",");
            }
        }
        if (employeeSb.length() > 0) {
            employeeSb = employeeSb.deleteCharAt(employeeSb.length() - 1);
        }
        LongSparseArray<EmployeeEntity> cachedEmployees = queryEmployeesByIds(employeeSb.toString());

        for (EmployeeEntity info : infos) {
            if (info == null) {
                continue;
            }
            // Every non-null entry is stamped with the current server time and marked with contact
            // tree flag 1 before saving, whatever the cache holds.
            info.setLocalUpdateTime(ServerTimeSync.getInstance().getServerTime());
            info.setContact_tree_flag(1);
            // Departments are taken from the stored row only when the incoming value is empty, so
            // a non-empty server value always wins.
            if (TextUtils.isEmpty(info.getDepartments())) {
                if (cachedEmployees != null && cachedEmployees.size() > 0) {
                    EmployeeEntity cached = cachedEmployees.get(info.getUid());
                    if (cached != null) {
                        info.setDepartments(cached.getDepartments());
                    }
                }
            }
            // When medals are empty, both the medals and the talent profile are copied from the
            // stored row, so a non-empty incoming talent profile is replaced in that case.
            if (TextUtils.isEmpty(info.getMedals())) {
                if (cachedEmployees != null && cachedEmployees.size() > 0) {
                    EmployeeEntity cached = cachedEmployees.get(info.getUid());
                    if (cached != null) {
                        info.setMedals(cached.getMedals());
                        info.setTalentProfile(cached.getTalentProfile());
                    }
                }
            }
        }

        // Saves through the overridden replaceAll, so EmployeeCache is updated together with the
        // table.
        replaceAll(infos);
    }

    public void updateMedals(List<MedalsDataEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // All updates share one transaction: any exception is logged, the transaction is then
        // never marked successful, and every update in the batch is rolled back.
        SQLiteDatabase db = getHelper().getDatabase();
        db.beginTransaction();
        try {
            for (MedalsDataEntity one : list) {
                LogUtil.d("EmployeeLogic", "处理企业勋章:" + one);
                // Entries with any data code other than 200 or 403 are skipped and keep their
                // stored medals.
                if (one.getData_code() == 200
                        || one.getData_code() == 403) {
                    String medalsDataStr = "";
                    // Only code 200 with a non-empty medal list stores the whole entity as JSON;
                    // code 200 with an empty or null list, and code 403, clear e_medals to an
                    // empty string.
                    if (one.getData_code() == 200) {
                        if (one.getMedalsEntityList() != null && one.getMedalsEntityList().size() > 0) {
                            medalsDataStr = JSON.toJSONString(one);
                        }
                    }
                    ContentValues value = new ContentValues();
                    value.put("e_medals", medalsDataStr);
                    // Updates by uid only; an entity whose uid has no row changes nothing, and
                    // these updates do not go through replaceAll, so EmployeeCache is not
                    // refreshed here.
                    db.update(getTableName(), value, "_id=" + one.getUid(), null);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(TAG, "updateEmployeesMedals:: " + e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Expects a comma-separated id list such as "3,4", which is placed directly into the IN
     * clause; the result is whatever execSql reports.
     */
    public boolean deleteByIds(String employeeIds) {
        String sql = "delete from employee where _id in (%s)";
        sql = String.format(sql, employeeIds);
        return execSql(sql);
    }

    /**
     * Uses the same join and filters as DEPT_EMPLOYEE_QUERY, plus friends.status below 4, and
     * counts the matching employee ids.
     */
    public int countOnlineEmployees(long deptId, long companyId) {
        String sql = "select count(employee._id) as online_count "
                + "FROM employee_department, employee, friends "
                + "where employee_department.employee_id = employee._id "
                + "and employee_department.dept_id = ? "
                + "and employee_department.corp_id = ? "
                + "AND friends.identity = 1 "
                + "and friends.validated = 1 "
                + "and friends._id = employee_department.employee_id "
                + "and friends.status<4";
        int count = 0;
        Cursor cursor = rawQuery2(sql,
                new String[]{String.valueOf(deptId), String.valueOf(companyId)});
        // Stays 0 when there is no cursor or no row; the cursor is closed afterwards in both
        // cases.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("online_count"));
            }
        }
        closeCursor(cursor);
        return count;
    }

    @Override
    public void replaceAll(List<EmployeeEntity> list) {
        // The table write comes first, and then the same list goes into EmployeeCache, so writes
        // made through this method keep the cache in step with the table.
        super.replaceAll(list);
        EmployeeCache.getInstance().putEmployees(list);
    }


    /**
     * 只返回本地缓存中需要拉取的员工id
     */
    public RangeEntity getEmployeeRequestById(final long id, final long curTime, final long timeElapsed) {
        // Reads from EmployeeCache rather than the table. A missing entry yields offset id with
        // length 0; a stale one yields offset id with length lm. For example, with curTime 1000
        // and timeElapsed 300 the cutoff is 700, so a local update time of 650 is stale, while 750
        // returns null, meaning no fetch is needed.
        LogUtil.d(TAG, "XPLogin::getEmployeeRequestId");
        RangeEntity result = null;
        EmployeeEntity staffEntity = EmployeeCache.getInstance().getEmployeeAsync(id);

        if (staffEntity != null) {
            // 判断是否超时，超时则返回获取，不超时就返回null
            if (staffEntity.getLocalUpdateTime() < curTime - timeElapsed) {
                result = new RangeEntity();
                result.setOffset(id);
                result.setLength(staffEntity.getLm());
            }
        } else {
            result = new RangeEntity();
            result.setOffset(id);
            result.setLength(0);
        }
        return result;
    }

    /**
     * 返回需要拉取的企业联系人id
     *
     * @param curTime     当前时间
     * @param timeElapsed 时长
     */
    public List<RangeEntity> getStaleEmployeeRequests(final long curTime, final long timeElapsed) {
        // The left join keeps friends with identity 1 that have no employee row; their
        // e_local_update_time is null, which the third condition catches, so they are listed along
        // with rows stamped 0 or older than curTime minus timeElapsed.
        List<RangeEntity> result = null;
        // 查询那些之前好友里面的，需要刷新的员工
        String sql = "select temp_emp._id,temp_emp.identity,temp_emp.e_lm,temp_emp.e_local_update_time" +
                " from (select friends._id,friends.identity,employee.e_lm,employee.e_local_update_time" +
                " from friends left join employee on friends._id=employee._id where friends.identity==1" +
                ") as temp_emp where " +
                "temp_emp.e_local_update_time=0 or " +
                "temp_emp.e_local_update_time<? or " +
                "temp_emp.e_local_update_time is null";
        Cursor cursor = rawQuery2(sql, new String[]{String.valueOf(curTime - timeElapsed)});
        // Returns null, not an empty list, when no row qualifies; each result pairs the friend id
        // with the e_lm read from column 2.
        if (cursor != null && cursor.getCount() > 0) {
            result = new ArrayList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                long id = cursor.getLong(0);
                long lm = cursor.getLong(2);
                RangeEntity entity = new RangeEntity();
                entity.setOffset(id);
                entity.setLength(lm);
                result.add(entity);
            }
        }
        closeCursor(cursor);

        return result;
    }

    /**
     * 只返回本地缓存中需要拉取的员工id
     */
    public List<RangeEntity> getEmployeeRequestIds(List<Long> ids, final long timeElapsed) {
        // Returns null for a null or empty list. Note that the caller's list is changed: ids found
        // in the table are removed from it.
        if (ids == null || ids.size() == 0) {
            return null;
        }
        LogUtil.i(TAG, "XPLogin::getEmployeeRequestIds START = " + ids.size());
        // Despite its name, curTime holds the cutoff (server time minus timeElapsed); rows whose
        // local update time is below it are stale.
        final long curTime = ServerTimeSync.getInstance().getServerTime() - timeElapsed;

        StringBuilder idsSb = new StringBuilder();
        List<String> parameterList = new ArrayList<>();
        int iLen = ids.size();
        // Non-positive ids are skipped, and each remaining id adds one "?" placeholder and one
        // bound string. For ids [5, 0, 8] this gives "?,?" with parameters ["5", "8"].
        for (int i = 0; i < iLen; i++) {
            if (ids.get(i) <= 0) {
                continue;
            }
            if (idsSb.length() > 0) {
                idsSb.append(',');
            }
            idsSb.append("?");
            parameterList.add(String.valueOf(ids.get(i)));
        }
        String[] parameters = parameterList.toArray(new String[0]);
        LogUtil.d(TAG, "XPLogin::getEmployeeRequestIds ORG = " + Arrays.toString(parameters));

        List<RangeEntity> results = new ArrayList<>();

        Cursor cursor;
        final String sql = "SELECT _id,e_lm,e_local_update_time From employee WHERE _id IN (%s)";
        String query = String.format(sql, idsSb);
        LogUtil.d(TAG, "XPLogin::getEmployeeRequestIds SQL = " + query);
        cursor = rawQuery2(query, parameters);
        LogUtil.d(TAG, "XPLogin::getEmployeeRequestIds In DB size: " + (cursor == null ? 0 : cursor
                .getCount()));
        if (cursor != null && cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                long _id = cursor.getLong(0);
                long lm = cursor.getLong(1);
                long localTime = cursor.getLong(2);
                // The long is boxed to Long, so this calls remove(Object) and drops the id value,
                // not an index; after the loop, ids holds only entries with no table row.
                ids.remove(_id);

                // 判断是否超时，超时则返回获取，不超时就返回null
                if (localTime < curTime) {
                    RangeEntity result = new RangeEntity();
                    result.setOffset(_id);
                    result.setLength(lm);
                    results.add(result);
                    LogUtil.d(TAG, "XPLogin::getEmployeeRequestIds In DB query. " + _id);
                } else {
                    LogUtil.d(TAG, "XPLogin::getEmployeeRequestIds In DB not need query. " + _id);
                }
            }
        }
        closeCursor(cursor);

        LogUtil.d(TAG, "XPLogin::getEmployeeRequestIds Not Found = " + ids.size());
        // 未找到的，lm=0的表示未在本地查找到，需要重新获取
        if (ids.isEmpty()) {
            return results;
        }
        // Continuing the example: if 5 is found and fresh and 8 has no row, ids becomes [0, 8], 0
        // is skipped again, and (8, 0) is added; length 0 marks an id that was not found locally.
        for (long id : ids) {
            if (id <= 0) {
                continue;
            }
            RangeEntity result = new RangeEntity();
            result.setOffset(id);
            result.setLength(0);
            results.add(result);
        }
        LogUtil.i(TAG, "XPLogin::getEmployeeRequestIds END = " + results.size());
        return results;
    }

    public List<EmployeeEntity> queryAllEmployees() {
        List<EmployeeEntity> result = new ArrayList<>();
        // Rows whose e_data_code is 403 are left out; every other row is converted through
        // fromCursor without catching errors.
        String sql = "select * from employee where e_data_code <> 403";
        Cursor cursor = rawQuery2(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                result.add(fromCursor(cursor));
            }
        }
        closeCursor(cursor);
        return result;
    }

    @NonNull
    public List<Friend> queryContactTreeFriends(long deptId, long corpId) {
        List<Friend> contactTreeFriends = new ArrayList<>();

        // Unlike queryDeptFriends, this query needs e_contact_tree_flag = 1 but does not filter on
        // friends.identity or friends.validated.
        Cursor cursor = rawQuery2(CONTACT_TREE_EMPLOYEE_QUERY,
                new String[]{String.valueOf(deptId), String.valueOf(corpId)});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Friend friend = parseFriend(cursor);
                    // The row whose id equals the logged-in user's id is replaced by whatever
                    // FriendLogic returns for the fixed id 3940000000L.
                    if (friend.getImid() == AccountManager2.getInstance().getUserIdValue()) {
                        friend = FriendLogic.getInstance().getCachedFriendSync(3940000000L);
                    }
                    contactTreeFriends.add(friend);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // A failure while reading is logged, and the friends gathered before it are still
            // returned.
            LogUtil.e(TAG, "", e);
        } finally {
            closeCursor(cursor);
        }

        return contactTreeFriends;
    }
}
