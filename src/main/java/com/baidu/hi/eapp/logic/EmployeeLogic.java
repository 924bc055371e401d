/*
 * Fetches employee, medal, department-tree and corp-authority data from the enterprise server and
 * stores it in the local employee, department and user tables, in EmployeeCache and in the current
 * User, posting bus events as data changes. Single-uid lookups go through queueEmployeeRequest,
 * which throttles repeats within one minute; fetchEmployeeForUser then posts synchronously on a
 * worker and feeds parseEmployeeJson, convertToEmployeeEntities and saveEmployees. Bulk lookups go
 * through fetchEmployeesInBatches, whose asynchronous callbacks run handleEmployeesResponse and
 * then fetchMedalsInBatches for the same slice. The request, success and failure counters let a
 * finishing run post its end event once every counted batch has reported success or failure.
 * Department trees and department members are paged through responses with code 210, and
 * deptTreeSyncing, pendingDepartments, treeEmployees and currentTreeDeptId hold state between
 * pages.
 */
package com.baidu.hi.eapp.logic;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.collection.LongSparseArray;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.debug.XPLoginlogger;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.eapp.entity.DeptTreeEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.entity.EmployeeTreeEntity;
import com.baidu.hi.eapp.entity.EpsProfileEntity;
import com.baidu.hi.eapp.entity.ProfessionalLabelEntity;
import com.baidu.hi.eapp.entity.json.EmployeeJsonEntity;
import com.baidu.hi.eapp.entity.json.MedalsDataEntity;
import com.baidu.hi.eapp.entity.json.MedalsEntity;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.eapp.event.GetAllEmployeeEvent;
import com.baidu.hi.eapp.event.GetAllEmployeeFinishEvent;
import com.baidu.hi.eapp.event.GetEmployeeEvent;
import com.baidu.hi.eapp.event.GetGorpInfoEvent;
import com.baidu.hi.eapp.event.GetManageAuthorityEvent;
import com.baidu.hi.eapp.event.GetMyselfEmployeeInfoEvent;
import com.baidu.hi.eapp.event.GetMyselfMedalsEvent;
import com.baidu.hi.eapp.event.GetTreeDeptEmployeeEvent;
import com.baidu.hi.eapp.event.GetTreeDeptEvent;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.DepartmentSelection;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.IndexedName;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.HiDnsCallback;
import com.baidu.hi.logic.NotificationLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.EmailDecryptor;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.voice.persenter.InCallPresenter;

import app.db.BaseDao;
import app.db.ConversationDBUtil;

import app.entity.RangeEntity;
import app.entity.TimingEntity;

import account2.AccountManager2;
import account2.UsersDBUtil;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.feature.AddressBookToggles;
import app.norsanex.NorsaNexManager;
import app.dns.ServerUrls;
import net.HttpResponse2;
import net.HttpResponseHandler;

import eapp.db.CorpDao;
import eapp.db.DepartmentDao;
import eapp.db.EmployeeDbUtil;
import eapp.db.EmployeeDepartmentDBUtil;

import callback.ProfessionalLabelCallback;
import callback.UidCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import luckymoney.callback.EmployeeCallback;
import luckymoney.callback.EmployeeListCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance. It implements HiDnsCallback so that
 * onComplete can empty recentQueryUids. Most fields are public and mutable, and the network
 * callbacks below update them from whatever thread HttpClient delivers on. Only
 * handleTreeEmployees and saveDeptTree are synchronized.
 */
public class EmployeeLogic implements HiDnsCallback {
    public static final String TAG = "EmployeeLogic";

    /**
     * Relative endpoint paths. Every one except PERSON_TAGS_PATH is appended to
     * ServerUrls.eappUrl. PERSON_TAGS_PATH is appended to proLabelUrl instead, followed by a sign
     * query parameter.
     */
    public static final String EMPLOYEE_GET_PATH = "employee/get?v=2";
    public static final String DEPARTMENTS_PATH = "org/getDepartments";
    public static final String EMPLOYEES_PATH = "org/getEmployees?v=2";
    public static final String INVITE_AUTHORITY_PATH = "invite/authority";
    public static final String INVITE_INFO_PATH = "invite/info/get";
    public static final String EPS_GET_PATH = "eps/get";
    public static final String MEDAL_GET_PATH = "employee/medal/get";
    public static final String PERSON_TAGS_PATH = "/audit/jsj_person_tags";
    public static final String EMPLOYEE_UIDS_PATH = "employee/uids";

    //一天的时间戳
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    //两小时时间戳
    public static final long TWO_HOURS_MILLIS = 2 * 60 * 60 * 1000;

    /**
     * PAGE_SIZE is the slice size handleTreeEmployees uses for contact queries. BATCH_SIZE is the
     * slice size for employee and medal requests. For example, 120 uids give slices of 50, 50 and
     * 20.
     */
    public static final int PAGE_SIZE = 50;
    public static final int BATCH_SIZE = 50;
    /**
     * Counts contact-query callbacks for the department being finished. handleTreeEmployees resets
     * it to 0 before dispatching its slices. onTreeQueryCallback compares it with the slice count
     * to find the last callback.
     */
    public int queryCallbackCount = 0;

    public static final int TREE_PAGE_SIZE = 50;

    /**
     * Preference key under which saveDeptTree stores the company name, and only while the
     * direct-staff-count toggle is on.
     */
    public static final String COMPANY_NAME_KEY = "COMPANY_NAME";
    /**
     * Statistics keyed by department id and filled by buildDepartmentNodes. index holds the
     * on-line employee count taken from the database, and count holds the department entity's
     * all-count.
     */
    public final LongSparseArray<IndexedName> departmentStats = new LongSparseArray<>();

    public void clearDepartmentStats() {
        departmentStats.clear();
    }

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    public static volatile EmployeeLogic instance;

    /**
     * Double-checked lazy creation. The unsynchronized first check skips the lock once the
     * instance exists. The second check, made inside the lock, stops two racing threads from each
     * building an instance.
     */
    public static EmployeeLogic getInstance() {
        if (instance == null) {
            synchronized (EmployeeLogic.class) {
                if (instance == null) {
                    instance = new EmployeeLogic();
                }
            }
        }
        return instance;
    }

    //第一次设置为空，保证首次请求数据
    public final Set<Long> requestedUids = Collections.synchronizedSet(new HashSet<>());

    //保证分页接口不出现两次数据
    public long currentTreeDeptId = -1;
    /**
     * Employees gathered across the 210 pages of one department (currentTreeDeptId). It is cleared
     * when a page from another department arrives, and again after the final 200 page has been
     * handled.
     */
    public final List<EmployeeEntity> treeEmployees = new ArrayList<>();
    /**
     * Wall-clock time of the last reset of recentQueryUids. Because it starts at 0, the first
     * queueEmployeeRequest always clears the set and starts a window.
     */
    public long lastClearTime;
    /**
     * Uids queued by queueEmployeeRequest in the current one-minute window. A uid already in the
     * list is dropped rather than queued again. The list is synchronized because callers on
     * different threads add to it.
     */
    public final List<Long> recentQueryUids = Collections.synchronizedList(new ArrayList<>());
    /**
     * Departments gathered from every page of one tree sync. saveDeptTree writes them all to the
     * table only when the 200 page arrives, and then empties the list.
     */
    public final List<DepartmentEntity> pendingDepartments = new ArrayList<>();

    /**
     * Clears the in-memory cache first, then deletes every row of the employee and
     * employee-department tables. A table whose DAO is unavailable is skipped. clearDatabaseAsync
     * runs this on the executor.
     */
    public static void clearDatabase() {
        EmployeeCache.getInstance().clear();
        BaseDao employeeDB = EmployeeDbUtil.getInstance();
        LogUtil.d(TAG, "EmployeeDBUtil clearDB ====== ");
        if (employeeDB != null) {
            employeeDB.deleteAll();
        }
        BaseDao employeeDepartmentDB = EmployeeDepartmentDBUtil.getInstance();
        if (employeeDepartmentDB != null) {
            employeeDepartmentDB.deleteAll();
        }
    }

    /**
     * Runs once per contact-query slice started by handleTreeEmployees. pageSize here is the
     * number of slices, not a page length. When the counter reaches that number, the department
     * flag is set with the tree version. For example, 120 unqueried uids make 3 slices, so the
     * flag is set on the third callback. A non-null friend also posts a member event with count
     * -1.
     */
    private void onTreeQueryCallback(int code, long deptId, int pageSize,
                                    EmployeeTreeEntity employeeTreeEntity, long corpId, Friend friend) {
        if (friend != null) {
            HiApplication.getInstance().ottoEventPost(new GetTreeDeptEmployeeEvent(code, deptId, -1));
        }
        queryCallbackCount++;
        LogUtil.d(TAG, "CTreeQuery::callback: " + queryCallbackCount);
        if (pageSize == queryCallbackCount) {
            DepartmentLogic instance = DepartmentLogic.getInstance();
            instance.setDepartmentFlagByName(employeeTreeEntity.getVersion(), deptId, corpId);
        }
    }

    /**
     * Collects the opposite uid of each top conversation of type 1 and looks those employees up.
     * forceQuery is false, so uids already in requestedUids are skipped. refreshFirst is true, so
     * the employee counters are reset and the batches count toward a finish event. It returns
     * early when the conversation DAO is missing or no uid qualifies.
     */
    private void syncFriendEmployees() {
        ConversationDBUtil conversationDBUtil = ConversationDBUtil.getInstance();
        if (conversationDBUtil == null) {
            LogUtil.e(TAG, "getConversationListFriends ConversationDBUtil is null");
            return;
        }
        List<Conversation> conversations = conversationDBUtil.getTopConversations();
        Set<Long> conversionUidSet = new HashSet<>();
        for (Conversation conversation : conversations) {
            if (conversation.getType() == 1) {
                conversionUidSet.add(conversation.getOppositeUid());
            }
        }
        if (conversionUidSet.isEmpty()) {
            return;
        }
        getEmployeesByUids(conversionUidSet, false, true);
    }

    /**
     * Runs syncFriendEmployees on the shared TaskExecutor, keeping the database read and the
     * request setup off the calling thread.
     */
    public void queueFriendEmployeeSync() {
        TaskExecutor.getInstance().submit(this::syncFriendEmployees);
    }

    /**
     * Blocking single-employee fetch; it must run on a worker, which queueEmployeeRequest
     * arranges. getEmployeeRequest returns null when the cached data is still within the freshness
     * window, and then nothing is sent. On a non-empty result the method saves, schedules the
     * talent profile, fetches medals synchronously, passes the first parsed entity to cb and hands
     * the list to NotificationLogic. A failed request or an empty parse only logs, and cb is not
     * called.
     */
    private void fetchEmployeeForUser(long uid, long time, EmployeeCallback cb) {
        JSONArray param = new JSONArray();
        JSONObject tail = new JSONObject();
        RangeEntity rangeEntity = getEmployeeRequest(uid, time);
        JSONObject root = new JSONObject();
        if (rangeEntity == null) {
            return;
        }

        try {
            // Marking the uid as requested means later non-forced getEmployeesAsync calls skip it.
            requestedUids.add(uid);
            // The request body is {"param":[{"ims":length,"uid":uid}]}. For the current user,
            // length is the cached lm value, or 0 when no employee info is held (see
            // createEmployeeRequest).
            tail.put("ims", rangeEntity.getLength());
            tail.put("uid", uid);
            param.put(tail);
            root.put("param", param);
        } catch (JSONException e) {
            LogUtil.e(TAG, "XPLogin::JSONException");
            return;
        }
        LogUtil.i(TAG, "XPLogin::开始：查询企业信息:" + root);
        ServerUrls serverUrls = ServerUrls.getInstance();
        HttpResponse2 httpResponse = HttpClient.getInstance().postSync(serverUrls.eappUrl + EMPLOYEE_GET_PATH, root.toString(), null);
        if (!httpResponse.isSuccess()) {
            LogUtil.e(TAG, "XPLogin::查询企业信息失败" + httpResponse.getCode());
            return;
        }
        LogUtil.i(TAG, "XPLogin::查询企业信息成功:" + httpResponse);
        // 解析
        List<EmployeeJsonEntity> jsonEntities = parseEmployeeJson(httpResponse.getBody());
        List<EmployeeEntity> list = convertToEmployeeEntities(jsonEntities);
        if (list != null && list.size() > 0) {
            saveEmployees(uid, list);
            scheduleTalentProfile(uid);
            fetchMedals(uid);
            if (cb != null) {
                cb.onEmployee(list.get(0));
            }

            NotificationLogic.getInstance().saveEmployees(list);
        }
    }

    /**
     * Blocking lookup that posts {"user_id":[mail]} and reads uids[0].uid from the reply. cb is
     * always called on the calling thread, receiving -1 when the request fails, the body is not an
     * object, or uids is missing or empty. resolveUidAsync wraps this in an executor task.
     */
    public static void resolveUid(String mail, UidCallback cb) {
        com.alibaba.fastjson.JSONObject tail = new com.alibaba.fastjson.JSONObject();
        com.alibaba.fastjson.JSONArray arrays = new com.alibaba.fastjson.JSONArray();
        arrays.add(mail);
        tail.put("user_id", arrays);

        ServerUrls serverUrls = ServerUrls.getInstance();
        HttpResponse2 httpResponse = HttpClient.getInstance().postSync(serverUrls.eappUrl + EMPLOYEE_UIDS_PATH, tail.toJSONString(), null);
        long uid = -1;
        if (httpResponse.isSuccess()) {
            com.alibaba.fastjson.JSONObject root = JSON.parseObject(httpResponse.getBody());
            if (root != null) {
                com.alibaba.fastjson.JSONArray json = root.getJSONArray("uids");
                if (json != null && !json.isEmpty()) {
                    com.alibaba.fastjson.JSONObject object = json.getJSONObject(0);
                    if (object != null) {
                        uid = object.getLongValue("uid");
                    }
                }
            }
        }

        cb.onUid(uid);
    }

    /**
     * Turns the uids into range requests using the database's one-day staleness rule. refreshFirst
     * becomes the finish flag, so only refresh-first lookups count toward the run-end event.
     */
    private void queryEmployeeRequests(List<Long> uids, boolean refreshFirst, EmployeeListCallback cb) {
        List<RangeEntity> employeeRequestsFromDb = getEmployeeRequestsByUids(uids);
        fetchEmployeesInBatches(employeeRequestsFromDb, refreshFirst, cb);
    }

    /**
     * Blocking call that runs only for corp managers. It returns silently otherwise, and cb is not
     * called. The body is {"mail":[userid]}, and the sign parameter comes from
     * CommonUtil.encodeSign over userid plus a fixed suffix. On success it parses data[userid] as
     * a list of ProfessionalLabelEntity. Any parsing exception, including a missing data object,
     * is caught and logged, and cb is called only when parsing succeeds.
     */
    public static void queryProfessionalLabels(String userid, ProfessionalLabelCallback cb) {
        if (!CorpLogic.getInstance().isCorpManager()) {
            LogUtil.e(TAG, "getProfessionalLabelAsync isCorpMemberAuthed false");
            return;
        }
        JSONArray param = new JSONArray();
        JSONObject root = new JSONObject();
        try {
            param.put(userid);
            root.put("mail", param);
        } catch (JSONException e) {
            LogUtil.e(TAG, "XPLogin::JSONException");
            return;
        }
        String sign = CommonUtil.encodeSign(userid + "SIGN_SALT");
        ServerUrls serverUrls = ServerUrls.getInstance();
        HttpResponse2 httpResponse = HttpClient.getInstance().postSync(serverUrls.proLabelUrl + PERSON_TAGS_PATH + "?sign=" + sign, root.toString(), null);
        if (httpResponse.isSuccess()) {
            try {
                // 解析
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(httpResponse.getBody());
                com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
                com.alibaba.fastjson.JSONArray userJson = data.getJSONArray(userid);
                List<ProfessionalLabelEntity> professionalLabelEntities = JSON.parseArray(userJson.toJSONString(), ProfessionalLabelEntity.class);
                if (cb != null) {
                    cb.onSuccess(professionalLabelEntities);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "");
            }
        } else {
            LogUtil.e(TAG, "查询职业标签信息失败" + httpResponse.getCode());
        }
    }

    /**
     * Blocking fetch of the talent profile. It needs a cached employee with a non-empty userId and
     * the talent_profile feature turned on. objName is that userId. The response is accepted only
     * if its body parses to an entity whose code is 200. The raw body is put on the cached entity,
     * a GetEmployeeEvent is posted, and the re-serialized entity is written to the talent_profile
     * column of every row whose e_user_id matches.
     */
    public static void fetchTalentProfile(long uid) {
        EmployeeEntity employeeEntity = EmployeeCache.getInstance().getEmployeeSync(uid);
        if (employeeEntity == null) {
            return;
        }

        String departmentStr = employeeEntity.getUserId();
        if (TextUtils.isEmpty(departmentStr)) {
            return;
        }

        NorsaNexManager fcm = NorsaNexManager.getInstance(HiApplication.context);
        if (!fcm.isEnabled("talent_profile")) {
            return;
        }

        com.alibaba.fastjson.JSONObject requestBody = new com.alibaba.fastjson.JSONObject();
        requestBody.put("objName", departmentStr);

        ServerUrls serverUrls = ServerUrls.getInstance();
        HttpResponse2 httpResponse = HttpClient.getInstance().postSync(serverUrls.eappUrl + EPS_GET_PATH, requestBody.toString(), null);
        if (!httpResponse.isSuccess()) {
            LogUtil.e(TAG, "XPLogin::全景档案查询" + httpResponse.getCode());
            return;
        }

        if (TextUtils.isEmpty(httpResponse.getBody())) {
            return;
        }

        EpsProfileEntity epsProfileEntity = JSON.parseObject(httpResponse.getBody(), EpsProfileEntity.class);
        if (epsProfileEntity == null || epsProfileEntity.getCode() != 200) {
            return;
        }

        employeeEntity.setTalentProfile(httpResponse.getBody());
        GetEmployeeEvent event = new GetEmployeeEvent();
        event.setEmployee(employeeEntity);
        HiApplication.getInstance().ottoEventPost(event);

        ContentValues values = new ContentValues();
        values.put("talent_profile", JSON.toJSONString(epsProfileEntity));
        BaseDao employeeDB = EmployeeDbUtil.getInstance();
        if (employeeDB != null) {
            employeeDB.updateWhereString(values, "e_user_id", departmentStr);
        }
    }

    /**
     * authCode is either the code field of a successful response or the HTTP error code on
     * failure. applyInfo is the data object as a JSON string, "" when there is none, or null on
     * failure.
     */
    public interface InviteInfoCallback {
        void onGetInviteInfo(int authCode, @Nullable String applyInfo);
    }

    /**
     * Looks up the employee row by e_user_id, caches it, then returns FriendLogic's cached friend
     * for that uid. It returns null for an empty id, a missing DAO or no matching row, and it may
     * also return null when FriendLogic has no friend for the uid.
     */
    @Nullable
    @WorkerThread
    public Friend getUserByUserId(@NonNull String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        BaseDao employeeDB = EmployeeDbUtil.getInstance();
        if (employeeDB == null) {
            return null;
        }
        EmployeeEntity employeeEntity =
            (EmployeeEntity) employeeDB.findFirstBySelection("e_user_id=?", new String[]{userId});
        if (employeeEntity == null) {
            return null;
        }
        EmployeeCache.getInstance().putEmployee(employeeEntity);
        return FriendLogic.getInstance().getCachedFriendSync(employeeEntity.getUid());
    }

    /**
     * range is the freshness window in milliseconds. Data refreshed more recently than now minus
     * range is not requested again.
     */
    public void refreshEmployeeWithWindow(long uid, long range) {
        queueEmployeeRequest(uid, range, null);
    }

    /**
     * 获取个人信息
     *
     * @param uid 个人uid,若没有则返回空
     */
    public EmployeeEntity getEmployeeFromDb(long uid) {
        // Reads the employee table directly, bypassing EmployeeCache. Nothing is cached as a side
        // effect, unlike getUserByUserId.
        EmployeeDbUtil entityDB = EmployeeDbUtil.getInstance();
        if (entityDB == null) {
            LogUtil.e(TAG, "01 Get DB helper fail.");
            return null;
        }

        return entityDB.getEmployeeById(uid);
    }

    //个人的加载勋章
    public void fetchMedals(long uid) {
        // Blocking medal request with body {"param":[{"uid":uid}]}. On success applyMedalsForUser
        // parses and stores the reply. A failure is only logged, so the stored medals stay as they
        // were.
        JSONObject root = new JSONObject();
        try {
            JSONObject uidJson = new JSONObject();
            uidJson.put("uid", uid);
            JSONArray param = new JSONArray();
            param.put(uidJson);
            root.put("param", param);
        } catch (JSONException e) {
            LogUtil.e(TAG, "XPLogin::JSONException");
            return;
        }
        LogUtil.i(TAG, "XPLogin::开始：查询自己度龄勋章:" + root);
        ServerUrls serverUrls = ServerUrls.getInstance();
        HttpResponse2 httpResponse =
                HttpClient.getInstance().postSync(serverUrls.eappUrl + MEDAL_GET_PATH, root.toString(), null);
        if (httpResponse.isSuccess()) {
            LogUtil.i(TAG, "XPLogin::查询自己度龄勋章信息成功:" + httpResponse.getBody());
            applyMedalsForUser(uid, httpResponse.getBody());
        } else {
            LogUtil.e(TAG, "XPLogin::查询自己度龄勋章信息失败" + httpResponse.getCode());
        }
    }

    /**
     * 获取个人信息 RangeEntites
     */
    public RangeEntity getEmployeeRequest(long uid, long range) {
        // The current user's freshness is judged from the User record in memory
        // (createEmployeeRequest). Every other uid is judged by a database query that uses server
        // time and the given range. A null result means no request is needed or the DAO is
        // missing.
        if (uid == AccountManager2.getInstance().getUserIdValue()) {
            return createEmployeeRequest(uid, range);
        }

        EmployeeDbUtil entityDB = EmployeeDbUtil.getInstance();
        if (entityDB == null) {
            LogUtil.e(TAG, "03 Get DB helper fail.");
            return null;
        }

        // 查询本地数据库
        long serverTime = ServerTimeSync.getInstance().getServerTime();
        return entityDB.getEmployeeRequestById(uid, serverTime, range);
    }

    /**
     * Asks the database for range requests whose data is older than one day measured against
     * server time. fetchAllEmployees uses this as its list of friends to refresh.
     */
    public final List<RangeEntity> getStaleEmployeeRequests() {
        EmployeeDbUtil entityDB = EmployeeDbUtil.getInstance();
        if (entityDB == null) {
            LogUtil.e(TAG, "02 Get DB helper fail.");
            return null;
        }

        long serverTime = ServerTimeSync.getInstance().getServerTime();
        return entityDB.getStaleEmployeeRequests(serverTime, ONE_DAY_MILLIS);
    }

    /**
     * Builds range requests only for the given uids, using the one-day window. The result can be
     * null when the DAO is missing, and fetchEmployeesInBatches treats null the same as empty.
     */
    public List<RangeEntity> getEmployeeRequestsByUids(List<Long> uidList) {
        EmployeeDbUtil employeeDbUtil = EmployeeDbUtil.getInstance();
        if (employeeDbUtil == null) {
            LogUtil.e(TAG, "04 Get DB helper fail.");
            return null;
        }
        // 查询本地数据库
        return employeeDbUtil.getEmployeeRequestIds(uidList, ONE_DAY_MILLIS);
    }

    /**
     * Returns the DAO's list, or an empty list when the DAO is missing or the query throws.
     */
    public List<EmployeeEntity> getAllEmployeesFromDb() {
        try {
            EmployeeDbUtil employeeDB = EmployeeDbUtil.getInstance();
            if (employeeDB != null) {
                return employeeDB.queryAllEmployees();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }

        return Collections.emptyList();
    }

    /**
     * 获取好友对应的企业信息
     */
    public void fetchAllEmployees() {
        // Full refresh, run only for corp managers. Both counter sets are reset before any batch
        // is sent, so the finish checks count only this run's requests. The stale friend requests
        // are sent with finish true. The current user and a second fixed uid are then queued with
        // the two-hour window, and the friend-employee ready flag is set to false.
        if (!CorpLogic.getInstance().isCorpManager()) {
            LogUtil.d(TAG, "getEmployees isCorpMemberAuthed is false");
            return;
        }
        XPLoginlogger.log(XPLoginlogger.LogTypeEnum.buddyStaffInfo, "begin query buddys staff info");

        // 重置计数
        resetEmployeeCounters();
        resetMedalCounters();

        final boolean finishAtEnd = true;
        // 拉取好友对应员工信息
        List<RangeEntity> entities = getStaleEmployeeRequests();
        fetchEmployeesByRequests(entities, finishAtEnd);

        // 强制刷新自己的信息
        refreshEmployee(AccountManager2.getInstance().getUserIdValue());
        refreshEmployee(3940000000L);
        EmployeeGateLogic.setFriendEmployeeReady(false);
    }


    /**
     * 查询自己和好友员工信息
     *
     * @param finish 列表的时候，是否最后一组返回了
     */
    public void fetchEmployeesInBatches(List<RangeEntity> entities, boolean finish, @Nullable EmployeeListCallback cb) {
        // With null or empty input, a finishing run logs its end and posts
        // GetAllEmployeeFinishEvent at once, and cb receives null. Otherwise the input is split
        // into BATCH_SIZE slices, each sent as one asynchronous post and counted in
        // employeeRequestCount. For example, 120 entities give slices [0,50), [50,100) and
        // [100,120), three requests. Each success is parsed, stored and followed by a medal fetch
        // for the same slice. When a callback is given it may be called once per batch.
        if (entities == null || entities.isEmpty()) {
            LogUtil.i(TAG, "XPLogin::结束：查询好友企业员工信息（not need）");
            if (finish) {
                XPLoginlogger.log(XPLoginlogger.LogTypeEnum.buddyStaffInfo, "end. (not need)");
                XPLoginlogger.finished = true;
                XPLoginlogger.flush("xploginlog");
                HiApplication.getInstance().ottoEventPost(new GetAllEmployeeFinishEvent());
            }
            if (cb != null) {
                cb.onEmployees(null);
            }
            return;
        }
        LogUtil.d(TAG, "XPLogin::开始查询好友企业员工数 = " + entities.size());

        for (int i = 0; i < entities.size(); i += BATCH_SIZE) {
            int endIndex = i + BATCH_SIZE;
            if (endIndex > entities.size()) {
                endIndex = entities.size();
            }
            // subList returns a view of entities that the callbacks read later. The caller must
            // therefore leave entities structurally unchanged until every batch has answered.
            final List<RangeEntity> entitiesInBatch = entities.subList(i, endIndex);
            if (entitiesInBatch.size() == 0) {
                continue;
            }
            JSONArray param = new JSONArray();
            RangeEntity rangeEntity;
            for (int j = 0; j < entitiesInBatch.size(); j++) {
                rangeEntity = entitiesInBatch.get(j);
                if (rangeEntity == null) {
                    continue;
                }
                JSONObject tail = new JSONObject();

                try {
                    tail.put("ims", rangeEntity.getLength());
                    // RangeEntity carries the uid in offset and the ims value in length.
                    // fetchMedalsInBatches reads the uid from the same offset field.
                    tail.put("uid", rangeEntity.getOffset());
                    param.put(tail);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "", e);
                }
            }

            JSONObject root = new JSONObject();
            try {
                root.put("param", param);
            } catch (JSONException e) {
                LogUtil.e(TAG, "", e);
                if (cb != null) {
                    cb.onEmployees(null);
                }
            }
            // The counter is incremented for every batch, whatever the finish flag. Only calls
            // with finish true compare it with the success and failure counts.
            employeeRequestCount++;

            LogUtil.d(TAG, "XPLogin::请求查询好友企业员工");
            ServerUrls serverUrls = ServerUrls.getInstance();
            HttpClient.getInstance().post(
                    serverUrls.eappUrl + EMPLOYEE_GET_PATH, root.toString(), null,
                    new HttpResponseHandler() {

                        @Override
                        public void onSuccess(int responseCode, HttpHeader[] headers,
                                                                String responseStr) {
                            LogUtil.d(TAG, "XPLogin::查询好友企业员工信息成功 ");
                            // An empty body ends this batch without parsing, without a medal fetch
                            // and without calling cb.
                            if (TextUtils.isEmpty(responseStr)) {
                                LogUtil.e(TAG, "getContactTreeDepartment :: response is null");
                                return;
                            }
                            handleEmployeesResponse(responseStr, finish, cb);
                            fetchMedalsInBatches(entitiesInBatch, finish);
                        }

                        @Override
                        public void onFailure(int errCode, HttpHeader[] headers,
                                                        String responseStr) {
                            LogUtil.e(TAG, "XPLogin::查询好友企业员工信息失败" + errCode);
                            // Clearing requestedUids lets later non-forced lookups retry every
                            // uid, not only those in the failed batch. The JS listener is told 0,
                            // while a parsed success tells it 1.
                            employeeFailureCount++;
                            requestedUids.clear();
                            CallJsFunctionEvent.callFunction("get_employee_listener", 0);
                            if (cb != null) {
                                cb.onEmployees(null);
                            }
                        }
                    });
        }
    }

    /**
     * 获取动态服务的员工信息（根据uid）
     * @param uids 数据源
     * @param forceQuery 强制查询
     * @param refreshFirst 是否需要从首页刷新
     */
    public void getEmployeesAsync(Set<Long> uids, boolean forceQuery, boolean refreshFirst, @Nullable EmployeeListCallback cb) {
        // Returns null to cb when the set is empty, when the user is not a corp manager, or when
        // nothing is left to query. Uids of 0 or below are skipped. Without forceQuery, uids
        // already in requestedUids are skipped; with it, all are queried. Every selected uid is
        // marked as requested before the request is sent. For example, {5,7,-1} with requestedUids
        // {5} and forceQuery false queries only 7.
        if (uids == null || uids.size() == 0) {
            if(cb != null){
                cb.onEmployees(null);
            }
            return;
        }

        if (!CorpLogic.getInstance().isCorpManager()) {
            if(cb != null){
                cb.onEmployees(null);
            }
            return;
        }
        LogUtil.d(TAG, "XPLogin::getEmployeesAsync START = " + uids.size());
        List<Long> entities = new ArrayList<>();
        for (Long uid : uids) {
            if (uid <= 0) {
                continue;
            }
            if (forceQuery) {
                requestedUids.add(uid);
                entities.add(uid);
            } else {
                if (!requestedUids.contains(uid)) {
                    requestedUids.add(uid);
                    entities.add(uid);
                }
            }
        }

        if (entities.size() == 0) {
            LogUtil.d(TAG, "XPLogin::getEmployeesAsync 1. nothing to do.");
            if(cb != null){
                cb.onEmployees(null);
            }
            return;
        }
        // refreshFirst both resets the employee counters here and becomes the finish flag of the
        // batches. A refresh-first lookup therefore starts a new counted run.
        if (refreshFirst) {
            resetEmployeeCounters();
        }
        LogUtil.d(TAG, "XPLogin::getEmployeesAsync END = " + entities.size());
        List<Long> finalUids = new ArrayList<>(entities);
        TaskExecutor.getInstance().submit(() -> queryEmployeeRequests(finalUids, refreshFirst, cb));
    }

    /**
     * Same as getEmployeesAsync with no callback.
     */
    public void getEmployeesByUids(Set<Long> uids, boolean forceQuery, boolean refreshFirst){
        getEmployeesAsync(uids, forceQuery, refreshFirst, null);
    }

    /**
     * Members of the department from queryDeptFriends. The result is empty when the DAO is
     * missing.
     */
    public List<Friend> getDeptEmployeeItems(long deptId, long corpId) {
        EmployeeDbUtil employeeDbUtil = EmployeeDbUtil.getInstance();
        if (employeeDbUtil == null) {
            return Collections.emptyList();
        }
        return employeeDbUtil.queryDeptFriends(deptId, corpId);
    }

    /**
     * Same shape as getDeptEmployeeItems but backed by queryContactTreeFriends. The NonNull return
     * relies on the DAO's list when the DAO exists.
     */
    @NonNull
    public List<Friend> getDeptEmployeeItemsOrEmpty(long deptId, long corpId) {
        EmployeeDbUtil employeeDbUtil = EmployeeDbUtil.getInstance();
        if (employeeDbUtil == null) {
            return Collections.emptyList();
        }
        return employeeDbUtil.queryContactTreeFriends(deptId, corpId);
    }

    /**
     * Splits the requests into BATCH_SIZE slices and posts one {"param":[{"uid":offset}]} request
     * per slice, each counted in medalRequestCount. A JSON error stops the remaining slices.
     * Callers pass one employee slice of at most BATCH_SIZE, which usually gives a single medal
     * request.
     */
    public void fetchMedalsInBatches(List<RangeEntity> entities, boolean finish) {
        for (int i = 0; i < entities.size(); i += BATCH_SIZE) {
            int endIndex = i + BATCH_SIZE;
            if (endIndex > entities.size()) {
                endIndex = entities.size();
            }
            final List<RangeEntity> entitiesInBatch = entities.subList(i, endIndex);
            if (entitiesInBatch.size() == 0) {
                continue;
            }
            JSONArray param = new JSONArray();
            JSONObject root = new JSONObject();
            try {
                for (RangeEntity entity : entitiesInBatch) {
                    if (entity == null) {
                        continue;
                    }
                    JSONObject uidJson = new JSONObject();
                    uidJson.put("uid", entity.getOffset());
                    param.put(uidJson);
                }
                root.put("param", param);
            } catch (JSONException e) {
                LogUtil.e(TAG, "XPLogin::JSONException");
                return;
            }
            medalRequestCount++;
            LogUtil.i(TAG, "XPLogin::请求批量查询好友企业员工勋章:" + root);
            ServerUrls serverUrls = ServerUrls.getInstance();
            HttpClient.getInstance().post(
                    serverUrls.eappUrl + MEDAL_GET_PATH, root.toString(), null,
                    new HttpResponseHandler() {
                        @Override
                        public void onSuccess(int responseCode, HttpHeader[] headers,
                                                                String responseStr) {
                            LogUtil.i(TAG, "XPLogin::请求批量查询好友企业员工勋章成功: " + responseStr);
                            if (TextUtils.isEmpty(responseStr)) {
                                LogUtil.e(TAG, "getContactTreeDepartment :: response is null");
                                return;
                            }
                            handleMedalsResponse(responseStr, finish);
                        }

                        @Override
                        public void onFailure(int errCode, HttpHeader[] headers,
                                                        String responseStr) {
                            LogUtil.e(TAG, "XPLogin::请求批量查询好友企业员工勋章失败" + errCode);
                            medalFailureCount++;
                        }
                    });
        }
    }

    /**
     * 获取当前列表需要请求的人
     */
    public final List<Long> getUnqueriedUids(long deptId) {
        // Uids of the department's employees that the database reports as not in the friend table.
        // The list is empty when the DAO is missing.
        List<Long> unqueriedUids = new ArrayList<>();
        EmployeeDbUtil employeeDbUtil = EmployeeDbUtil.getInstance();
        if (employeeDbUtil != null) {
            return employeeDbUtil.queryEmployeeIdsNotInFriends(deptId);
        } else {
            return unqueriedUids;
        }
    }

    /**
     * Runs only for a corp-authenticated user. Otherwise it returns, and callback is never called.
     * On a response with code 200 and a data object, that JSON is stored in the corp_manager_info
     * column of the current corp's row. The finally block calls callback after any non-empty
     * response, with code 0 and "" when parsing failed before the code was read. An empty body
     * returns without calling callback.
     */
    public void getInviteInfo(JSONObject body, final InviteInfoCallback callback) {
        final User user = AccountManager2.getInstance().getNowUser();
        if (user == null || !user.isCorpAuthed()) {
            LogUtil.e(TAG, "getInviteInfo :: user == null or !user.isCorpAuthed()");
            return;
        }
        ServerUrls serverUrls = ServerUrls.getInstance();
        HttpClient.getInstance().post(serverUrls.eappUrl + INVITE_INFO_PATH,
                body.toString(), null, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int responseCode, HttpHeader[] headers,
                                                            String responseStr) {
                        LogUtil.d(TAG, "getInviteInfo :: Response: " + responseStr);
                        if (TextUtils.isEmpty(responseStr)) {
                            LogUtil.e(TAG, "getInviteInfo :: response is null");
                            return;
                        }
                        int h5Code = 0;
                        String applyInfo = "";
                        try {
                            JSONObject jo = new JSONObject(responseStr);
                            h5Code = jo.optInt("code");
                            if (200 == h5Code) {
                                // success
                                JSONObject data = jo.optJSONObject("data");
                                if (data != null) {
                                    applyInfo = data.toString();
                                    ContentValues cv = new ContentValues();
                                    cv.put("corp_manager_info", applyInfo);
                                    CorpDao.getInstance().updateWhereLong(cv, "_id",
                                            AccountManager2.getInstance().getNowUser().getCorpId());
                                }
                            }
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "getInviteInfo :: parse failed");
                        } finally {
                            callback.onGetInviteInfo(h5Code, applyInfo);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, HttpHeader[] headers,
                                                    String responseStr) {
                        LogUtil.d(TAG, "getInviteInfo :: get response failed");
                        callback.onGetInviteInfo(errCode, null);
                    }
                });
    }

    /**
     * Reads authority and menu.apply_list. The corp row is updated and GetManageAuthorityEvent
     * posted only when authority is 0, or when it is 1 with a non-blank URL. For example,
     * {"authority":1,"menu":{"apply_list":""}} stores nothing, and other values are ignored.
     * Network failures are only logged.
     */
    public void getManageAuthority() {
        final User user = AccountManager2.getInstance().getNowUser();
        if (user == null || !user.isCorpAuthed()) {
            return;
        }
        ServerUrls serverUrls = ServerUrls.getInstance();
        HttpClient.getInstance().get(serverUrls.eappUrl + INVITE_AUTHORITY_PATH,
                null, null, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int responseCode, HttpHeader[] headers,
                                                            String responseStr) {
                        LogUtil.d(TAG, "getManageAuthority :: Response: " + responseStr);
                        if (TextUtils.isEmpty(responseStr)) {
                            LogUtil.e(TAG, "getManageAuthority :: response is null");
                            return;
                        }
                        try {
                            JSONObject jo = new JSONObject(responseStr);
                            int authCode = jo.optInt("authority");
                            String applyListUrl = "";
                            JSONObject menu = jo.optJSONObject("menu");
                            if (menu != null) {
                                applyListUrl = menu.optString("apply_list");
                            }
                            if (authCode == 0 ||
                                    (authCode == 1 && StringCheckUtils.isNotBlank(applyListUrl))) {
                                ContentValues cv = new ContentValues();
                                cv.put("corp_is_manager", authCode);
                                cv.put("corp_application_url", applyListUrl);
                                CorpDao.getInstance().updateWhereLong(cv, "_id",
                                        AccountManager2.getInstance().getNowUser().getCorpId());
                                HiApplication.getInstance()
                                        .ottoEventPost(new GetManageAuthorityEvent(authCode, applyListUrl));
                            }
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "getManageAuthority :: parse failed");
                        }
                    }

                    @Override
                    public void onFailure(int errCode, HttpHeader[] headers,
                                                    String responseStr) {
                        LogUtil.d(TAG, "getManageAuthority :: get response failed");
                    }
                });
    }

    /**
     * 获取部门下在职的员工数量
     */
    public final int getDeptEmployeeCount(long corpId, long deptId) {
        // The parameters come as (corpId, deptId), while the DAO is called with (deptId, corpId).
        // The result is 0 when the DAO is missing.
        EmployeeDbUtil employeeDbUtil = EmployeeDbUtil.getInstance();
        if (employeeDbUtil == null) {
            return 0;
        }
        return employeeDbUtil.countOnlineEmployees(deptId, corpId);
    }

    /**
     * Runs fetchTalentProfile on the executor, because it blocks on network and database work.
     */
    public void scheduleTalentProfile(long uid) {
        Runnable task = () -> fetchTalentProfile(uid);
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * The HiDnsCallback hook. Emptying recentQueryUids lets the next queueEmployeeRequest for any
     * uid go through, even within the one-minute window.
     */
    @Override
    public void onComplete() {
        recentQueryUids.clear();
    }

    /**
     * Static entry point to the private onTreeQueryCallback on the given instance.
     */
    public static void dispatchTreeCallback(EmployeeLogic employeeLogic, int code, long deptId, int pageSize,
                                             EmployeeTreeEntity employeeTreeEntity, long corpId, Friend friend) {
        employeeLogic.onTreeQueryCallback(code, deptId, pageSize, employeeTreeEntity, corpId, friend);
    }

    /**
     * Ignores uids of 0 or below, and all uids for non-managers. More than 60 s after the last
     * reset, the recent set is cleared. A uid already queued in the window is dropped even if its
     * range or cb differs, so that cb is never called. For example, refreshEmployee(42) at 0 s and
     * requestEmployeeInfo(42, cb) at 30 s drop the second call; the same call at 61 s goes
     * through.
     */
    public final void queueEmployeeRequest(long uid, long range, EmployeeCallback cb) {
        if (uid <= 0) {
            return;
        }
        if (!CorpLogic.getInstance().isCorpManager()) {
            return;
        }
        if (lastClearTime + 60 * 1000 < System.currentTimeMillis()) {
            recentQueryUids.clear();
            lastClearTime = System.currentTimeMillis();
        }
        if (recentQueryUids.contains(uid)) {
            return;
        }
        recentQueryUids.add(uid);
        TaskExecutor.getInstance().submit(() -> fetchEmployeeForUser(uid, range, cb));
    }

    /**
     * Uses the two-hour freshness window. cb is called on the executor thread, and only when fresh
     * data was fetched.
     */
    public void requestEmployeeInfo(long uid, EmployeeCallback cb) {
        queueEmployeeRequest(uid, TWO_HOURS_MILLIS, cb);
    }

    /**
     * Two-hour window, no callback. fetchEmployee and loadEmployee below simply call this.
     */
    public void refreshEmployee(long uid) {
        queueEmployeeRequest(uid, TWO_HOURS_MILLIS, null);
    }

    /** 从服务端拉取员工信息 */
    public void fetchEmployee(long uid) {
        refreshEmployee(uid);
    }

    public void loadEmployee(long uid) {
        refreshEmployee(uid);
    }

    /** 只读缓存，未命中返回null */
    public EmployeeEntity getCachedEmployee(long uid) {
        return EmployeeCache.getInstance().getCachedEmployee(uid);
    }

    /** 先读缓存，未命中时从数据库加载 */
    public EmployeeEntity getEmployee(long uid) {
        return EmployeeCache.getInstance().getEmployeeSync(uid);
    }

    /**
     * Sends the requests with the given finish flag and no callback.
     */
    public void requestEmployees(List<RangeEntity> entities, boolean finish) {
        fetchEmployeesByRequests(entities, finish);
    }

    /**
     * cb is called on the executor thread, not on the caller's thread.
     */
    public void resolveUidAsync(String mail, UidCallback cb) {
        TaskExecutor.getInstance().submit(() -> resolveUid(mail, cb));
    }

    public void fetchEmployeesByRequests(List<RangeEntity> entities, boolean finish) {
        fetchEmployeesInBatches(entities, finish, null);
    }

    public void getProfessionalLabels(String userid, ProfessionalLabelCallback cb) {
        queueProfessionalLabels(userid, cb);
    }

    /**
     * Runs the blocking label query on the executor, so cb arrives on a worker thread.
     */
    public final void queueProfessionalLabels(String userid, ProfessionalLabelCallback cb) {
        TaskExecutor.getInstance().submit(() -> queryProfessionalLabels(userid, cb));
    }

    public void clearDatabaseAsync() {
        TaskExecutor.getInstance().submit(EmployeeLogic::clearDatabase);
    }
    /**
     * The next page numbers for fetchDeptTree and fetchDeptEmployees. Each call sets its field
     * from currentPage, and a 210 reply increments it before the next page is requested.
     */
    public int currentDeptFetchPage = 1;
    public int deptEmployeeFetchPage = 1;

    /**
     * Reads the department row with _id 1 and posts its name as the corp name. saveDeptTree
     * likewise takes the company name from department id 1. Nothing is posted when the row is
     * missing.
     */
    public void postCorpInfo() {
        DepartmentEntity department = DepartmentDao.getInstance().findFirstBySelection("_id=?",
            new String[]{String.valueOf(1L)});
        if (department == null) {
            return;
        }
        GetGorpInfoEvent event = new GetGorpInfoEvent(department.getDepartmentName());
        HiApplication.getInstance().ottoEventPost(event);
    }

    /**
     * Counters for the batch runs. A finishing run is complete when successCount + failureCount
     * equals requestCount, checked only in handleEmployeesResponse and handleMedalsResponse. The
     * reset methods zero them.
     */
    public int employeeRequestCount = 0;
    public int employeeSuccessCount = 0;
    public int employeeFailureCount = 0;
    public int medalRequestCount = 0;
    public int medalSuccessCount = 0;
    public int medalFailureCount = 0;

    /**
     * Returns null for an empty body, a missing or empty employees array, or a typed parse whose
     * size differs from the raw array. That size check keeps typed index i aligned with raw index
     * i. Entries with data code 304 are removed. Extinfo without "@" is decrypted with the
     * response's decrypt key, and a failed decryption leaves it as it was. Raw extattr, department
     * and orgChain_multi_lang JSON are copied only for entries whose corp id is above 0.
     */
    public List<EmployeeJsonEntity> parseEmployeeJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // json字符串转化成json对象
        com.alibaba.fastjson.JSONArray extinfoJsonArray = JSON.parseObject(json).getJSONArray("employees");
        // A single decrypt key per response, used for every entry in it.
        String cipherPublicKey = JSON.parseObject(json).getString("decrypt");
        if (extinfoJsonArray == null || extinfoJsonArray.isEmpty()) {
            return null;
        }

        List<EmployeeJsonEntity> employeeJsonEntities =
                JSON.parseArray(extinfoJsonArray.toJSONString(), EmployeeJsonEntity.class);
        if (employeeJsonEntities == null
                || employeeJsonEntities.size() != extinfoJsonArray.size()) {
            return null;
        }
        // The loop walks backwards so that removing entry i shifts only entries already handled.
        // The raw array, which is never shortened, still lines up by index. For example, removing
        // typed index 3 leaves indexes 0 to 2 matching raw 0 to 2 for the rest of the walk.
        for (int i = employeeJsonEntities.size() - 1; i >= 0; i--) {
            EmployeeJsonEntity entity = employeeJsonEntities.get(i);
            if (entity == null) {
                continue;
            }
            if (entity.getmDataCode() == 304) {
                employeeJsonEntities.remove(i);
            } else {
                if (!TextUtils.isEmpty(entity.getExtinfo()) && !(entity.getExtinfo().contains("@"))) {
                    try {
                        entity.setExtinfo(EmailDecryptor
                                .getInstance()
                                .decryptEmail(cipherPublicKey, entity.getExtinfo()));
                    } catch (Exception e) {
                        LogUtil.e(TAG, "", e);
                    }
                }

                com.alibaba.fastjson.JSONObject extinfoJson = extinfoJsonArray.getJSONObject(i);
                if (extinfoJson == null || entity.getmCorpId() <= 0) {
                    continue;
                }
                com.alibaba.fastjson.JSONObject extattrJsonObject =
                        extinfoJson.getJSONObject("extattr");
                if (extattrJsonObject != null) {
                    entity.setmExtattrJson(extattrJsonObject.toJSONString());
                }
                com.alibaba.fastjson.JSONArray departmentJsonArray = extinfoJson.getJSONArray("department");
                if (departmentJsonArray != null) {
                    entity.setmDepartmentJson(departmentJsonArray.toJSONString());
                }
                com.alibaba.fastjson.JSONObject orgChainLangJsonArray = extinfoJson.getJSONObject("orgChain_multi_lang");
                if (orgChainLangJsonArray != null) {
                    entity.setOrgChainNameLang(orgChainLangJsonArray.toJSONString());
                }
            }
        }
        return employeeJsonEntities;
    }

    /**
     * Builds the current user's request from the in-memory employee info. Without info, it
     * requests with length 0. With info, it requests with length lm only when the local update
     * time is older than serverTime - range, and otherwise returns null. For example, serverTime
     * 10,000,000 and range 7,200,000 give a threshold of 2,800,000: an update time of 2,000,000
     * requests, 3,000,000 does not. The result is also null when there is no user.
     */
    public RangeEntity createEmployeeRequest(long uid, long range) {
        LogUtil.d(TAG, "XPLogin::getUserEmployeeRequestId");
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "getUserEmployeeRequestId user is null");
            return null;
        }
        EmployeeEntity employInfo = AccountManager2.getInstance().getNowUser().getEmployeeInfo();
        RangeEntity rangeEntity = null;
        if (employInfo != null) {
            if (employInfo.getLocalUpdateTime() < ServerTimeSync.getInstance().getServerTime() - range) {
                rangeEntity = new RangeEntity();
                rangeEntity.setOffset(uid);
                rangeEntity.setLength(employInfo.getLm());
            }
        } else {
            rangeEntity = new RangeEntity();
            rangeEntity.setOffset(uid);
            rangeEntity.setLength(0L);
        }
        return rangeEntity;
    }

    /**
     * Copies the JSON fields into a new EmployeeEntity per entry. A null input gives null. From
     * the extattr JSON, only the attrs array is kept, stored as attr.
     */
    public List<EmployeeEntity> convertToEmployeeEntities(List<EmployeeJsonEntity> entities) {
        if (entities == null) {
            return null;
        }

        List<EmployeeEntity> list = new ArrayList<>();
        for (EmployeeJsonEntity entity : entities) {
            EmployeeEntity employeeEntity = new EmployeeEntity();
            employeeEntity.setExtinfo(entity.getExtinfo());
            employeeEntity.setCorpId(entity.getmCorpId());
            employeeEntity.setDataCode(entity.getmDataCode());
            employeeEntity.setDepartments(entity.getmDepartmentJson(), entity.getmCorpId());
            employeeEntity.setEmail(entity.getEmail());
            employeeEntity.setLm(entity.getLm());
            employeeEntity.setMobile(entity.getMobile());
            employeeEntity.setName(entity.getName());
            employeeEntity.setPersonType(entity.getPersonType());
            employeeEntity.setPersonTypeDesc(entity.getPersonTypeDesc());
            employeeEntity.setCardAvatar(entity.getmCardAvatar());
            employeeEntity.setPosition(entity.getPosition());
            employeeEntity.setUid(entity.getUid());
            employeeEntity.setUserId(entity.getmUserId());
            employeeEntity.setTopMgr(entity.isTopMgr());
            if (!TextUtils.isEmpty(entity.getmExtattrJson())) {
                com.alibaba.fastjson.JSONObject extattrJsonObject =
                        JSON.parseObject(entity.getmExtattrJson());
                if (extattrJsonObject != null) {
                    JSON attsJsonArray = extattrJsonObject.getJSONArray("attrs");
                    if (attsJsonArray != null) {
                        employeeEntity.setAttr(attsJsonArray.toJSONString());
                    }
                }
            }

            employeeEntity.setStatus(entity.getStatus());
            employeeEntity.setOrder(entity.getOrder());
            employeeEntity.setOrgChainName(entity.getOrgChainName());
            employeeEntity.setOrgChainNameLang(entity.getOrgChainNameLang());
            list.add(employeeEntity);
        }
        return list;
    }

    /**
     * Runs only for corp managers, and not while a tree sync holds deptTreeSyncing. It sends the
     * stored tree version with the paging values. A 200 reply finishes the sync and saves the new
     * version. A 210 reply saves the page and requests page + 1. A 304 reply posts
     * GetTreeDeptEvent(304). Any other reply only releases the lock. A network failure posts a
     * GetTreeDeptEvent with no code.
     */
    public void fetchDeptTree(int resultType, int currentPage, int pageSize) {
        if (!CorpLogic.getInstance().isCorpManager()) {
            return;
        }
        // deptTreeSyncing is the paging lock. It is set on the first page, kept across 210
        // continuation pages, and released on any other answer or a network failure.
        if (deptTreeSyncing) {
            return;
        }
        deptTreeSyncing = true;
        // The stored version goes with every page, and is replaced only after a 200 reply has been
        // saved.
        String version = PreferenceUtil.getDeptTreeVersion();
        currentDeptFetchPage = currentPage;

        JSONObject root = new JSONObject();
        try {
            root.put("result_type", resultType);
            root.put("current_page", currentPage);
            root.put("page_size", pageSize);
            root.put("version", version);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }

        LogUtil.d(TAG, "XPLogin::CTreeDebug::请求获取当前用户可见的组织架构树 " + root);
        ServerUrls serverUrls = ServerUrls.getInstance();
        HttpClient.getInstance().post(
                serverUrls.eappUrl + DEPARTMENTS_PATH,
                root.toString(),
                null,
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int responseCode, HttpHeader[] headers, String responseStr) {
                        if (TextUtils.isEmpty(responseStr)) {
                            LogUtil.e(TAG, "getContactTreeDepartment :: response is null");
                            deptTreeSyncing = false;
                            return;
                        }
                        DeptTreeEntity deptTreeEntity = null;
                        try {
                            deptTreeEntity = JSON.parseObject(responseStr, DeptTreeEntity.class);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "", e);
                        }
                        if (deptTreeEntity == null) {
                            LogUtil.e(TAG, "XPLogin::CTreeDebug::请求获取当前用户可见的组织架构树失败 json null. " + currentPage);
                            deptTreeSyncing = false;
                            return;
                        }
                        LogUtil.d(TAG, "XPLogin::CTreeDebug::请求获取当前用户可见的组织架构树成功 "
                            + currentPage + " " + deptTreeEntity);
                        if (deptTreeEntity.getCode() == 200) {
                            // saveDeptTree writes the department table only on the 200 page.
                            // Earlier 210 pages are held in pendingDepartments until then.
                            saveDeptTree(deptTreeEntity);
                            PreferenceUtil.setDeptTreeVersion(deptTreeEntity.getVersion());
                            deptTreeSyncing = false;
                        } else if (deptTreeEntity.getCode() == 210) {
                            saveDeptTree(deptTreeEntity);
                            currentDeptFetchPage++;
                            deptTreeSyncing = false; // the next page takes the lock again
                            fetchDeptTree(resultType, currentDeptFetchPage, pageSize);
                        } else if (deptTreeEntity.getCode() == 304) {
                            HiApplication.getInstance().ottoEventPost(new GetTreeDeptEvent(304));
                            deptTreeSyncing = false;
                        } else {
                            deptTreeSyncing = false;
                        }
                    }

                    @Override
                    public void onFailure(int errCode, HttpHeader[] headers, String responseStr) {
                        LogUtil.e(TAG, "XPLogin::CTreeDebug::请求获取当前用户可见的组织架构树失败 "
                                + "page: " + currentPage + " code: " + errCode);
                        HiApplication.getInstance().ottoEventPost(new GetTreeDeptEvent());
                        deptTreeSyncing = false;
                    }
                }
        );
    }

    /**
     * Pages through a department's employees. Unlike fetchDeptTree it has no lock and no manager
     * check. Replies 200 and 210 go to handleTreePage, and 210 also requests the next page with
     * the same version. A 304 reply posts a member event with count 0, and a network failure posts
     * code 0. Other codes and an empty or unparsable body post nothing.
     */
    public void fetchDeptEmployees(int resultType, int currentPage, int pageSize, String version, long deptId, long corpId) {
        deptEmployeeFetchPage = currentPage;

        JSONObject root = new JSONObject();
        try {
            root.put("result_type", resultType);
            root.put("current_page", currentPage);
            root.put("page_size", pageSize);
            root.put("version", version);
            root.put("dept_id", deptId);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }

        LogUtil.d(TAG, "XPLogin::CTreeDebug::请求获取部门下的员工: " + root);
        ServerUrls serverUrls = ServerUrls.getInstance();
        HttpClient.getInstance().post(serverUrls.eappUrl + EMPLOYEES_PATH, root.toString(), null,
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int responseCode, HttpHeader[] headers, String responseStr) {
                        if (TextUtils.isEmpty(responseStr)) {
                            LogUtil.e(TAG, "getContactTreeDepartmentEmployee :: response is null");
                            return;
                        }
                        EmployeeTreeEntity employeeTreeEntity =
                            JSON.parseObject(responseStr, EmployeeTreeEntity.class);
                        LogUtil.d(TAG, "XPLogin::CTreeDebug::请求获取部门下的员工成功 " + employeeTreeEntity);
                        if (employeeTreeEntity == null) {
                            LogUtil.e(TAG, "getContactTreeDepartmentEmployee :: employeeTreeEntity is null");
                            return;
                        }
                        int code = employeeTreeEntity.getCode();
                        if (code == 200) {
                            handleTreePage(employeeTreeEntity, corpId, deptId, responseStr);
                        } else if (code == 210) {
                            handleTreePage(employeeTreeEntity, corpId, deptId, responseStr);
                            deptEmployeeFetchPage++;
                            fetchDeptEmployees(resultType, deptEmployeeFetchPage,
                                pageSize, version, deptId, corpId);
                        } else if (code == 304) {
                            HiApplication.getInstance().ottoEventPost(
                                    new GetTreeDeptEmployeeEvent(code, deptId, 0));
                        }
                    }

                    @Override
                    public void onFailure(int errCode, HttpHeader[] headers, String responseStr) {
                        LogUtil.e(TAG, "XPLogin::CTreeDebug::请求获取部门下的员工失败 "
                                + "page: " + currentPage + " code: " + errCode);
                        HiApplication.getInstance().ottoEventPost(
                                new GetTreeDeptEmployeeEvent(0, deptId, 0));
                    }
                });
    }

    /**
     * Parses the same response body a second time as an employees list, saves the rows and
     * department links, then accumulates them for the department. A page that parses to no
     * employees returns before handleTreeEmployees, so neither the paging state nor any event
     * changes.
     */
    public void handleTreePage(EmployeeTreeEntity treeEntity, long corpId, long deptId, String responseStr) {
        List<EmployeeJsonEntity> jsonEntities = parseEmployeeJson(responseStr);
        if (jsonEntities == null || jsonEntities.isEmpty()) {
            return;
        }
        List<EmployeeEntity> employeeEntities = convertToEmployeeEntities(jsonEntities);
        if (employeeEntities == null || employeeEntities.isEmpty()) {
            return;
        }
        saveEmployeeDepartments(employeeEntities, deptId);
        handleTreeEmployees(employeeEntities, corpId, deptId, treeEntity);
    }

    /**
     * Replaces the employee rows, then writes one link row per employee. TimingEntity carries corp
     * id in elapsed, department id in start and uid in end, the same layout saveEmployees uses.
     */
    public final void saveEmployeeDepartments(List<EmployeeEntity> employees, long deptId) {
        EmployeeDbUtil employeeDbUtil = EmployeeDbUtil.getInstance();
        if (employeeDbUtil == null) {
            return;
        }
        if (employees != null && !employees.isEmpty()) {
            employeeDbUtil.replaceAll(employees);

            List<TimingEntity> dbRows = new ArrayList<>();
            for (EmployeeEntity entity : employees) {
                TimingEntity specialEntity = new TimingEntity();
                specialEntity.setElapsed(entity.getCorpId());
                specialEntity.setStart(deptId);
                specialEntity.setEnd(entity.getUid());
                dbRows.add(specialEntity);
            }
            EmployeeDepartmentDBUtil employeeDepartmentDBUtil =
                    EmployeeDepartmentDBUtil.getInstance();
            if (employeeDepartmentDBUtil != null) {
                employeeDepartmentDBUtil.saveWithExistingIds(dbRows);
            }
        }
    }

    /**
     * Returns null for an empty body, a missing or empty data array, a size mismatch between typed
     * and raw arrays, or any exception. Only entries with data code 200 get their medals list
     * attached, and only when it is non-empty. Entries with code 403 or other codes are kept in
     * the result without medals, for saveMedals to act on.
     */
    public final List<MedalsDataEntity> parseMedalsJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            com.alibaba.fastjson.JSONArray dataJsonArray = JSON.parseObject(json).getJSONArray("data");
            if (dataJsonArray == null || dataJsonArray.isEmpty()) {
                return null;
            }

            List<MedalsDataEntity> dataEntityList =
                    JSON.parseArray(dataJsonArray.toJSONString(), MedalsDataEntity.class);
            if (dataEntityList == null || dataEntityList.size() != dataJsonArray.size()) {
                return null;
            }
            for (int i = 0; i < dataJsonArray.size(); i++) {
                MedalsDataEntity dataEntity = dataEntityList.get(i);
                if (dataEntity.getData_code() == 200) {
                    com.alibaba.fastjson.JSONObject dataJsonObject = dataJsonArray.getJSONObject(i);
                    if (dataJsonObject == null) continue;
                    com.alibaba.fastjson.JSONArray medalsJsonArrays = dataJsonObject.getJSONArray("medals");
                    if (medalsJsonArrays == null) continue;
                    List<MedalsEntity> medalsEntityList =
                            JSON.parseArray(medalsJsonArrays.toJSONString(), MedalsEntity.class);
                    if (medalsEntityList != null && medalsEntityList.size() > 0) {
                        dataEntity.setMedalsEntityList(medalsEntityList);
                    }
                } else if (dataEntity.getData_code() == 403) {
                    LogUtil.d(TAG, "清除本地勋章信息");
                } else {
                    LogUtil.d(TAG, "parseMedalsDataJson::" + dataEntity.getData_code());
                }
            }
            return dataEntityList;
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Joins the uids into a comma list, for example "11,12,13". It then asks which employee ids
     * are linked to the department but not in that list, and deletes those links and those
     * employee rows. For example, links {11,12,14} against list 11,12,13 remove 14. An empty
     * employee list returns before any query.
     */
    public final void syncEmployeeUids(List<EmployeeEntity> employees, long deptId) {
        int size = employees.size();
        StringBuilder uidBuilder = new StringBuilder();
        int index = 0;
        for (int i = 0; i < size; i++) {
            uidBuilder.append(employees.get(i).getUid());
            if (i != size - 1) {
                uidBuilder.append(",");
            }
        }
        if (TextUtils.isEmpty(uidBuilder.toString())) {
            return;
        }
        List<Long> removedUids = EmployeeDepartmentDBUtil.getInstance().findEmployeeIdsNotInDept(deptId, uidBuilder.toString());
        int removedSize = removedUids.size();
        if (removedSize > 0) {
            StringBuilder removedBuilder = new StringBuilder();
            for (; index < removedSize; index++) {
                removedBuilder.append(removedUids.get(index));
                if (index != removedSize - 1) {
                    removedBuilder.append(",");
                }
            }
            EmployeeDepartmentDBUtil employeeDepartmentDBUtil = EmployeeDepartmentDBUtil.getInstance();
            if (employeeDepartmentDBUtil != null) {
                employeeDepartmentDBUtil.deleteByDeptAndEmployees(deptId, removedBuilder.toString());
            }
            EmployeeDbUtil employeeDbUtil = EmployeeDbUtil.getInstance();
            if (employeeDbUtil != null) {
                employeeDbUtil.deleteByIds(removedBuilder.toString());
            }
        }
    }

    /**
     * synchronized guards treeEmployees and currentTreeDeptId against concurrent page callbacks. A
     * 210 page is only accumulated. A 200 page completes the department: it prunes departed
     * employees, starts contact queries for unqueried uids, posts the member event with
     * waitingContactQuery set, and clears the buffer. Other codes are ignored.
     */
    public final synchronized void handleTreeEmployees(List<EmployeeEntity> employeeEntities, long corpId, long deptId, EmployeeTreeEntity employeeTreeEntity) {
        int code = employeeTreeEntity.getCode();
        if (code == 210) {
            if (currentTreeDeptId != deptId) {
                currentTreeDeptId = deptId;
                treeEmployees.clear();
            }
            treeEmployees.addAll(employeeEntities);
            return;
        }
        if (code == 200) {
            if (currentTreeDeptId != deptId) {
                currentTreeDeptId = deptId;
                treeEmployees.clear();
            }
            treeEmployees.addAll(employeeEntities);
            syncEmployeeUids(treeEmployees, deptId);
            // 查询员工信息
            List<Long> queryUids = getUnqueriedUids(deptId);
            LogUtil.d(TAG, "CTreeQuery::need query size: " + queryUids.size());
            if (queryUids.size() > 0) {
                queryCallbackCount = 0;
                // Ceiling division: 120 uids give 120 / 50 = 2 plus 1 for the remainder of 20, so
                // 3 slices.
                int pageSize = queryUids.size() / PAGE_SIZE;
                if (queryUids.size() % PAGE_SIZE > 0) {
                    pageSize++;
                }
                LogUtil.d(TAG, "CTreeQuery::query page size: " + pageSize);
                for (int i = 0; i < pageSize; i++) {
                    int start = i * PAGE_SIZE;
                    int end = Math.min((i + 1) * PAGE_SIZE, queryUids.size());
                    // Each slice is a subList view of queryUids and gets its own callback object
                    // carrying the slice count.
                    List<Long> subQueryUids = queryUids.subList(start, end);
                    LogUtil.d(TAG, "CTreeQuery::sub query size: " + subQueryUids.size());
                    MessagePatterns callback = new MessagePatterns(this, code, deptId, pageSize, employeeTreeEntity, corpId);
                    ContactLogic.getInstance().queryContacts(callback, subQueryUids);
                }
            } else {
                DepartmentLogic instance = DepartmentLogic.getInstance();
                instance.setDepartmentFlagByName(employeeTreeEntity.getVersion(), deptId, corpId);
            }
            int currentSize = treeEmployees.size();
            GetTreeDeptEmployeeEvent event = new GetTreeDeptEmployeeEvent(code, deptId, currentSize);
            event.setWaitingContactQuery(true);
            HiApplication.getInstance().ottoEventPost(event);
            treeEmployees.clear();
        }
    }

    /**
     * Parses, converts and saves with finish true, which skips the current-user handling and the
     * per-save cleanup in saveEmployees. It posts GetAllEmployeeEvent for a non-empty result and
     * always tells the JS listener 1 when parsing succeeded. cb receives the list, or null. When
     * finish is set, this success is counted. For example, three requests with one earlier failure
     * complete on the second success, since 2 + 1 = 3.
     */
    public void handleEmployeesResponse(final String jsonData, final boolean finish, @Nullable EmployeeListCallback cb) {
        // json字符串转化成json对象
        List<EmployeeEntity> employeeEntities = null;
        List<EmployeeJsonEntity> entities = parseEmployeeJson(jsonData);
        if (entities != null) {
            employeeEntities = convertToEmployeeEntities(entities);
            // The parsed JSON entities are no longer needed once converted, so the list is
            // emptied.
            entities.clear();
            saveEmployees(employeeEntities, true);
            if (employeeEntities != null && !employeeEntities.isEmpty()) {
                HiApplication.getInstance().ottoEventPost(new GetAllEmployeeEvent());
            }
            CallJsFunctionEvent.callFunction("get_employee_listener", 1);
        }
        if (cb != null) {
            cb.onEmployees(employeeEntities);
        }

        // 在请求完当前批次之后再释放
        if (finish) {
            employeeSuccessCount++;
            int allFinishCount = employeeSuccessCount + employeeFailureCount;
            if (employeeRequestCount == allFinishCount) {
                // Cleanup runs once per finished run, after every counted batch has answered,
                // rather than after each batch.
                clearEmployeeAndDepartment();
                LogUtil.i(TAG, "XPLogin::结束：查询好友企业员工信息  (suc: "
                            + employeeSuccessCount + " fail: " + employeeFailureCount + ")");
                XPLoginlogger.log(XPLoginlogger.LogTypeEnum.buddyStaffInfo, "end. (suc: "
                            + employeeSuccessCount + ", fail: " + employeeFailureCount
                            + ", count: " + employeeRequestCount + ")");
                XPLoginlogger.finished = true;
                XPLoginlogger.flush("xploginlog");
                HiApplication.getInstance().ottoEventPost(new GetAllEmployeeFinishEvent());
                resetEmployeeCounters();
            }
        }

        NotificationLogic.getInstance().saveEmployees(employeeEntities);
    }

    /**
     * Calls deleteEmployeesNotInCorp with the current user's id. It does nothing when the DAO is
     * missing.
     */
    public void clearEmployeeAndDepartment() {
        LogUtil.d(TAG, "XPLogin::cleanEmployeeAndDepartment");
        EmployeeDepartmentDBUtil employeeDepartmentDBUtil =
                EmployeeDepartmentDBUtil.getInstance();
        if (employeeDepartmentDBUtil != null) {
            employeeDepartmentDBUtil.deleteEmployeesNotInCorp(
                AccountManager2.getInstance().getUserId());
        }
    }

    /**
     * With finish false, the current user's entity, unless its data code is 304, is taken out of
     * the caller's list. It gets the server time as its local update time, is stored in the users
     * table and on the current User, refreshes the call UI and posts GetMyselfEmployeeInfoEvent.
     * The rest is merged into the employee table, and department links and department details are
     * saved. With finish false, clearEmployeeAndDepartment runs at the end.
     */
    public final void saveEmployees(final List<EmployeeEntity> employeeEntities, boolean finish) {
        // 如果查询的是自己的员工信息
        if (!finish && employeeEntities != null && employeeEntities.size() > 0) {
            EmployeeEntity tempEntity = null;
            for (EmployeeEntity entity : employeeEntities) {
                if (entity == null) {
                    continue;
                }
                if (entity.getUid() == AccountManager2.getInstance().getUserIdValue()) {
                    tempEntity = entity;
                    break;
                }
            }
            if (tempEntity != null && tempEntity.getDataCode() != 304) {
                // The removal changes the caller's list, so callers that look at it afterwards no
                // longer find the current user's entry.
                employeeEntities.remove(tempEntity);
                tempEntity.setLocalUpdateTime(ServerTimeSync.getInstance().getServerTime());
                UsersDBUtil.getInstance().updateEmployeeEntity(tempEntity);

                User nowUser = AccountManager2.getInstance().getNowUser();
                if (nowUser != null) {
                    nowUser.setEmployeeInfo(tempEntity);
                }
                InCallPresenter.getInstance().refreshCallUi();

                GetMyselfEmployeeInfoEvent event = new GetMyselfEmployeeInfoEvent(tempEntity);
                HiApplication.getInstance().ottoEventPost(event);
            }
        }

        EmployeeDbUtil employeeDbUtil = EmployeeDbUtil.getInstance();
        if (employeeEntities != null && employeeEntities.size() > 0 && employeeDbUtil != null) {
            // mergeCachedEmployees returns the list of entities whose departments are then read
            // and stored.
            List<EmployeeEntity> entities = employeeDbUtil.mergeCachedEmployees(employeeEntities);

            final Map<String, DepartmentEntity> departments = new HashMap<>();
            final Map<String, TimingEntity> pairs = new HashMap<>();

            for (EmployeeEntity entity : entities) {
                if (entity == null) {
                    continue;
                }
                final List<DepartmentEntity> list = entity.parseAndGetDepartmentEntities();
                if (list == null || list.isEmpty()) {
                    continue;
                }

                for (int i = 0; i < list.size(); i++) {
                    DepartmentEntity dept = list.get(i);
                    if (dept == null) {
                        continue;
                    }
                    // Keys are string concatenations that collapse duplicates across employees.
                    // For example, corp 7 and department 12 give "712", and adding uid 345 gives
                    // the link key "712345".
                    departments.put(entity.getCorpId() + "" + dept.getDepartmentId(), dept);
                    TimingEntity specialEntity = new TimingEntity();
                    specialEntity.setElapsed(entity.getCorpId());
                    specialEntity.setStart(dept.getDepartmentId());
                    specialEntity.setEnd(entity.getUid());
                    pairs.put(
                            entity.getCorpId() + "" + dept.getDepartmentId() + entity.getUid(),
                            specialEntity);
                }
            }

            EmployeeDepartmentDBUtil employeeDepartmentDBUtil =
                    EmployeeDepartmentDBUtil.getInstance();
            if (pairs.size() > 0 && employeeDepartmentDBUtil != null) {
                employeeDepartmentDBUtil.saveWithExistingIds(new ArrayList<>(pairs.values()));
            }
            DepartmentDao departmentDao = DepartmentDao.getInstance();
            if (departments.size() > 0 && departmentDao != null) {
                departmentDao.fillDetailsFromDb(new ArrayList<>(departments.values()), false);
            }
        }

        if (!finish) {
            // Runs after every non-finishing save, whereas finishing batches leave it to the end
            // of the run in handleEmployeesResponse.
            clearEmployeeAndDepartment();
        }
    }

    // 组织结构分页锁
    public volatile boolean deptTreeSyncing = false;

    /**
     * Builds one selection node per department of the current user's corp, with its members taken
     * from the database. As a side effect it fills departmentStats. The list is empty when there
     * is no user or no department list.
     */
    public List<DepartmentSelection> buildDepartmentNodes() {
        List<DepartmentSelection> nodes = new ArrayList<>();
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            return nodes;
        }
        long corpId = user.getCorpId();
        List<DepartmentEntity> departments = DepartmentLogic.getInstance().getDepartments(corpId);
        if (departments == null) {
            return nodes;
        }
        for (DepartmentEntity entity : departments) {
            if (entity == null) {
                continue;
            }
            DepartmentSelection node = new DepartmentSelection();
            node.members = getDeptEmployeeItems(entity.getDepartmentId(), entity.getCorpId());
            node.department = entity;
            nodes.add(node);

            IndexedName indexedName = new IndexedName();
            int count =  EmployeeLogic.getInstance().getDeptEmployeeCount(entity.getCorpId(), entity.getDepartmentId());
            indexedName.setIndex(count);
            indexedName.setCount(entity.getAllCount());
            departmentStats.put(entity.getDepartmentId(), indexedName);
        }
        return nodes;
    }

    /**
     * The first department parsed from the current user's employee info. It is null when there is
     * no user, no info or no departments.
     */
    public DepartmentEntity getMyDepartment() {
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null || user.getEmployeeInfo() == null) {
            return null;
        }
        List<DepartmentEntity> list = user.getEmployeeInfo().parseAndGetDepartmentEntities();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * The department row with _id 1, which postCorpInfo and saveDeptTree also treat as the
     * company.
     */
    @Nullable
    public DepartmentEntity getRootDepartment() {
        BaseDao baseDao = DepartmentDao.getInstance();
        if (baseDao == null) {
            return null;
        }
        return (DepartmentEntity) baseDao.findFirstBySelection("_id=?",
            new String[]{String.valueOf(1L)});
    }

    /**
     * synchronized guards pendingDepartments across page callbacks. Each non-empty page is
     * accumulated and posts a GetGorpInfoEvent with the name of department id 1, or "" when that
     * department is absent from the page. An empty list returns before the code check, so a 200
     * page with no departments writes nothing. On 200, the table is emptied and every pending
     * department is written in one go. For example, pages of 50, 50 and 20 write 120.
     */
    public synchronized void saveDeptTree(DeptTreeEntity deptTreeEntity) {
        List<DepartmentEntity> entityList = deptTreeEntity.getDepartments();
        int code = deptTreeEntity.getCode();
        if (entityList != null) {
            if (entityList.size() == 0) {
                return;
            }
            pendingDepartments.addAll(entityList);
            String companyName = "";
            for (DepartmentEntity entity : entityList) {
                if (entity.getDepartmentId() == 1L) {
                    companyName = entity.getDepartmentName();
                    // The company name is written to preferences only while this toggle is on. The
                    // event above is posted either way.
                    if(AddressBookToggles.isDirectStaffNumOnRecursionEnabled()) {
                        PreferenceUtil.putString(COMPANY_NAME_KEY, companyName);
                    }
                    break;
                }
            }
            HiApplication.getInstance()
                .ottoEventPost(new GetGorpInfoEvent(companyName));
        }
        if (code == 200) {
            DepartmentDao departmentDao = DepartmentDao.getInstance();
            departmentDao.deleteAll();
            departmentDao.fillDetailsFromDb(pendingDepartments, true);
            LogUtil.d(TAG, "CTreeDebug::final DB dept size : " + pendingDepartments.size());
            pendingDepartments.clear();
            HiApplication.getInstance().ottoEventPost(new GetTreeDeptEvent(200));
        }
    }

    /**
     * With finish false, the current user's entry is taken out of the list. Code 200 stores it in
     * the users table and sets the medals JSON, or "" when it has none, on the current User. Code
     * 403 stores it and sets "". An event is posted whenever the entry was found. The remaining
     * entries are written to the employee table. Cached employees get the entry's JSON for code
     * 200 and "" for 403, while other codes leave the cache unchanged.
     */
    public final void saveMedals(List<MedalsDataEntity> dataEntityList, boolean finish) {
        //如果查询的是自己的勋章信息
        if (!finish && dataEntityList != null && dataEntityList.size() > 0) {
            MedalsDataEntity myMedalsDataEntity = null;
            for (MedalsDataEntity dataEntity : dataEntityList) {
                if (dataEntity.getUid() == AccountManager2.getInstance().getUserIdValue()) {
                    myMedalsDataEntity = dataEntity;
                    break;
                }
            }
            if (myMedalsDataEntity != null) {
                dataEntityList.remove(myMedalsDataEntity);
                User user = AccountManager2.getInstance().getNowUser();
                if (myMedalsDataEntity.getData_code() == 200) {
                    UsersDBUtil.getInstance().updateEmployeeMedals(myMedalsDataEntity);
                    if (myMedalsDataEntity.getMedalsEntityList() != null) {
                        if (user != null)
                            user.setEmployeeMedals(JSON.toJSONString(myMedalsDataEntity));
                    } else {
                        if (user != null) user.setEmployeeMedals("");
                    }
                } else if (myMedalsDataEntity.getData_code() == 403) {
                    UsersDBUtil.getInstance().updateEmployeeMedals(myMedalsDataEntity);
                    if (user != null) user.setEmployeeMedals("");
                }
                GetMyselfMedalsEvent event = new GetMyselfMedalsEvent();
                HiApplication.getInstance().ottoEventPost(event);
            }
        }
        if (dataEntityList == null || dataEntityList.isEmpty()) {
            return;
        }

        EmployeeDbUtil employeeDbUtil = EmployeeDbUtil.getInstance();
        if (employeeDbUtil == null) {
            return;
        }
        employeeDbUtil.updateMedals(dataEntityList);
        for (MedalsDataEntity entity : dataEntityList) {
            EmployeeEntity employeeEntity = EmployeeCache.getInstance().getEmployeeSync(entity.getUid());
            if (employeeEntity == null) {
                continue;
            }
            if (entity.getData_code() == 200) {
                employeeEntity.setMedals(JSON.toJSONString(entity));
            } else if (entity.getData_code() == 403) {
                employeeEntity.setMedals("");
            }
        }
    }

    /**
     * Finds the uid's entry in the parsed reply and saves the whole list with finish false, so the
     * current user's entry is handled as in saveMedals. When the entry has medals, the cached
     * employee gets only the medals array as JSON and a GetEmployeeEvent is posted. The break
     * matters: saveMedals may remove an element from dataEntityList, and continuing this iteration
     * after that could throw ConcurrentModificationException.
     */
    public void applyMedalsForUser(long uid, String jsonData) {
        List<MedalsDataEntity> dataEntityList = parseMedalsJson(jsonData);
        if (dataEntityList == null) {
            return;
        }
        for (MedalsDataEntity dataEntity : dataEntityList) {
            if (dataEntity.getUid() != uid) {
                continue;
            }
            List<MedalsEntity> medalsEntityList = dataEntity.getMedalsEntityList();
            String dataEntityStr = JSON.toJSONString(dataEntity.getMedalsEntityList());
            saveMedals(dataEntityList, false);
            // 更新页面上显示的勋章
            if (medalsEntityList != null && medalsEntityList.size() > 0) {
                EmployeeEntity employeeEntity = EmployeeCache.getInstance().getEmployeeSync(dataEntity.getUid());
                if (employeeEntity != null) {
                    employeeEntity.setMedals(dataEntityStr);
                    GetEmployeeEvent event = new GetEmployeeEvent();
                    event.setEmployee(employeeEntity);
                    HiApplication.getInstance().ottoEventPost(event);
                }
            }
            break;
        }
    }

    /**
     * Saves with finish true, so no entry gets the current-user handling. It posts
     * GetAllEmployeeEvent when the reply had entries. A finishing run counts this success and,
     * once successes plus failures reach medalRequestCount, posts GetAllEmployeeFinishEvent and
     * resets the medal counters.
     */
    public void handleMedalsResponse(final String responseStr, boolean finish) {
        // json字符串转化成json对象
        List<MedalsDataEntity> dataEntityList = parseMedalsJson(responseStr);
        if (dataEntityList != null) {
            saveMedals(dataEntityList, true);
            if (dataEntityList.size() > 0) {
                HiApplication.getInstance().ottoEventPost(new GetAllEmployeeEvent());
            }
        }

        // 在请求完当前批次之后再释放
        if (finish) {
            medalSuccessCount++;
            int allFinishCount = medalSuccessCount + medalFailureCount;
            if (medalRequestCount == allFinishCount) {
                LogUtil.i(TAG, "XPLogin::结束：查询好友企业员工勋章信息  (suc: "
                            + medalSuccessCount + " fail: " + medalFailureCount + ")");
                HiApplication.getInstance().ottoEventPost(new GetAllEmployeeFinishEvent());
                resetMedalCounters();
            }
        }
    }

    /**
     * Zeroing all three employee counters starts a new counted run. It is called before a run and
     * again when a run completes.
     */
    public void resetEmployeeCounters() {
        employeeRequestCount = 0;
        employeeSuccessCount = 0;
        employeeFailureCount = 0;
    }

    /**
     * The medal counterpart of resetEmployeeCounters.
     */
    public void resetMedalCounters() {
        medalRequestCount = 0;
        medalSuccessCount = 0;
        medalFailureCount = 0;
    }

    /**
     * Saves with finish false, then caches the target uid's entity and posts GetEmployeeEvent for
     * it. If the target is the current user and its data code is not 304, saveEmployees has
     * already removed it from the list. This loop then finds nothing, and
     * GetMyselfEmployeeInfoEvent is the only event posted.
     */
    public void saveEmployees(long targetUid, @NonNull List<EmployeeEntity> entities) {
        saveEmployees(entities, false);
        for (EmployeeEntity entity : entities) {
            if (entity.getUid() != targetUid) {
                continue;
            }
            EmployeeEntity employeeEntity = entity;
            GetEmployeeEvent event = new GetEmployeeEvent();
            event.setEmployee(employeeEntity);
            EmployeeCache.getInstance().putEmployee(employeeEntity);
            HiApplication.getInstance().ottoEventPost(event);
            break;
        }
    }
}
