/*
 * Turns per-stage login timing logs into a login_cost JSON report and hands it to ReportManager at
 * most once until resetReported is called. reportLoginCostSync takes the "login_cost" table,
 * shouldReport gates the run on a real login with a foreground activity and a connected app, and
 * getContent runs analyzeStages and then buildLoginCostJson. analyzeStages renames stages from
 * method-style names to action names, keeps only stages holding both a [START] and an [END]
 * record, and rejects the whole run when it spans more than 30 seconds or lacks conn_svr or
 * first_page_ui. buildLoginCostJson writes the head, one start/end/param object per stage, the
 * trace id and any connection alarm info. The reported flag and loginType persist on the instance
 * between these calls.
 */
package com.baidu.hi.utils;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.TimestampLogic;
import com.baidu.hi.net.NetManager;
import account2.AccountManager2;
import log.model.LogSession;
import log.model.LogSession.Record2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 此类用于上报登陆耗时时间.
 */
public class LoginReport extends LocalLog {
    public static final String TAG = "LoginReport";

    /**
     * 是否开启上报
     */
    public static final boolean ENABLE_REPORT = true;

    /**
     * 登陆最长耗时, 单位毫秒
     */
    public static final long MAX_LOGIN_COST_MS = 30 * 1000;

    /**
     * 标记：分表最开始的起始时间
     */
    public static final String MARK_START = "[START]";

    /**
     * 标记：分表最开始的结束时间
     */
    public static final String MARK_END = "[END]";

    /**
     * 标记：事务实际的size
     */
    public static final String MARK_SIZE = "[SIZE]";

    /**
     * 标记：事务所处的网络状态
     */
    public static final String MARK_STATUS = "[STATUS]";

    /**
     * The KEY_ constants name JSON fields: net_status and count sit inside a stage's param object,
     * start and end in the stage object, head, body and trace at the top level, and login_info
     * holds the connection alarm array.
     */
    public static final String KEY_NET_STATUS = "net_status";

    public static final String KEY_START = "start";

    public static final String KEY_END = "end";

    public static final String KEY_PARAM = "param";

    public static final String KEY_COUNT = "count";

    public static final String KEY_LOGIN_INFO = "login_info";

    public static final String KEY_TRACE = "trace";

    public static final String KEY_HEAD = "head";

    public static final String KEY_BODY = "body";

    /**
     * 以ActionName的方式对分阶段打点的统计进行表述
     */
    public static final String[] STAGE_ACTION_NAMES = new String[]{
            "conn_svr",
            "get_lastmsglist",
            "get_oplist_withdraw",
            "get_oplist_redpacket",
            "get_oplist_msgdel",
            "query_friend_list",
            "query_group_list",
            "query_topic_list",
            "get_offline_msg",
            "login_ready",
            "query_config_list",
            "query_status_data",
            "first_page_net",
            "first_page_local_process",
            "first_page_ui",
            "init_userenv",
            "load_contact",
            "load_group",
            "load_lastmsg",
            "load_staff",
            "show_main_view",
            "load_service",
            "login"};

    /**
     * 以获取耗时相关方法名的方式对分阶段打点的统计进行表述
     */
    public static final String[] STAGE_NAMES = new String[]{
            "connSvr",
            "getLatestContacts",
            "getRecallList",
            "getLuckyMoneyList",
            "getMsgDeletedList",
            "getFriend",
            "getGroup",
            "getTopic",
            "getOffLineMessage",
            "loginReady",
            "queryConfigList",
            "queryStatusData",
            "getFirstPageNetwork",
            "getFirstPageLocalProcess",
            "getFirstPageUI",
            "initUserEnv",
            "loadContact",
            "loadGroup",
            "loadLastMsg",
            "loadStaff",
            "showMainView",
            "loadService",
            "login"};

    /**
     * trace id
     */
    public long traceId;

    /**
     * 是否是通行证登录
     */
    public boolean passportLogin;

    /**
     * 登录类型
     */
    public int loginType = 0;

    /**
     * 是否已经上报
     */
    public boolean reported;

    /**
     * 登录ip
     */
    public String tsIp;

    /**
     * Set by reportLoginCostSync from the "login_cost" entry of its argument and read by
     * getContent; analyzeStages looks stages up in it by the names in STAGE_NAMES.
     */
    public Hashtable<String, LogSession> loginCostTable = null;

    /**
     * Static, so shared by every instance: it holds the connection stat text seen by the latest
     * buildLoginCostJson call, even when that text was null or empty.
     */
    public static String lastConnectionStat;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile LoginReport instance = null;

    public LoginReport() {
        setLogType(1);
    }

    /**
     * 单例
     *
     * @return 当前类的实例
     */
    public static LoginReport getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (LoginReport.class) {
                if (instance == null) {
                    instance = new LoginReport();
                }
            }
        }
        return instance;
    }

    /**
     * 按时间顺序，转换及分析表
     *
     * @param src 需要被分析的表
     * @return 分析后的表
     */
    public final HashMap<String, LogSession> analyzeStages(final Hashtable<String, LogSession> src) {
        // Null or empty input gives null, the same result used below for every rejected run.
        if (null == src || src.size() == 0) {
            LogUtil.w(TAG, "sub log table unavailable.");
            return null;
        }

        HashMap<String, LogSession> copy = new HashMap<>();
        int size = STAGE_ACTION_NAMES.length;

        // STAGE_NAMES[i] is looked up and stored under STAGE_ACTION_NAMES[i], so both arrays must
        // keep the same length and order; e.g. the session found under "getFirstPageUI" is stored
        // as "first_page_ui", and keys not in STAGE_NAMES are dropped.
        for (int i = 0; i < size; i++) {
            final LogSession l = src.get(STAGE_NAMES[i]);
            if (l != null) {
                copy.put(STAGE_ACTION_NAMES[i], l);
            }
        }

        // 按时间正排序
        final List<Map.Entry<String, LogSession>> list = new ArrayList<>(copy.entrySet());
        // compareStageEntries orders entries by each session's start time.
        Collections.sort(list, (o1, o2) -> compareStageEntries(o1, o2));
        copy.clear();
        for (Map.Entry<String, LogSession> entry : list) {
            copy.put(entry.getKey(), entry.getValue());
        }

        size = copy.size();
        LogUtil.d(TAG, "analysis size: " + size);
        if (size == 0) {
            return null;
        }

        // first collects the earliest [START] time over all stages and last the latest [END] time;
        // a first of 0 means not yet set.
        long last = 0;
        long first = 0;
        final HashMap<String, LogSession> analysisTable = new HashMap<>();
        final Set<String> valueSet = copy.keySet();

        for (final String item : valueSet) {
            LogSession l = copy.get(item);
            if (null == l) {
                continue;
            }

            LogUtil.d(TAG, "======> analysis target: " + item);
            final List<Record2> log2List = l.entries;
            final int tSize = log2List.size();
            final LogSession itemLog = new LogSession(item);
            boolean hasStart = false;
            boolean hasEnd = false;

            for (int i = 0; i < tSize; i++) {
                final Record2 r = log2List.get(i);
                if (null == r) {
                    continue;
                }

                final long timeStamp = r.timestamp;
                final String element = r.message;
                if (TextUtils.isEmpty(element)) {
                    continue;
                }
                // Per stage only the first START and first END are kept, SIZE records only between
                // them, and STATUS records wherever they appear; records with none of these marks
                // are dropped, so itemLog holds marked records only.
                if (!hasStart && element.startsWith(MARK_START)) {
                    // 第一步获取start位置，转换缓存在“itemLog”
                    itemLog.addAt(timeStamp, element);
                    hasStart = true;
                    LogUtil.d(TAG, "START: " + timeStamp + " : " + element);

                    if (timeStamp < first || first == 0) {
                        first = timeStamp;
                    }
                } else if (hasStart && !hasEnd && element.contains(MARK_SIZE)) {
                    // 获取事务标记的size
                    itemLog.addAt(timeStamp, element);
                    LogUtil.d(TAG, "SIZE: " + timeStamp + " : " + element);
                } else if (element.contains(MARK_STATUS)) {
                    // 第二步判断当前的网络状态
                    itemLog.addAt(timeStamp, element);
                    LogUtil.d(TAG, "STATUS: " + timeStamp + " : " + element);
                } else if (!hasEnd && element.startsWith(MARK_END)) {
                    // 第二步获取end位置，完成数据缓存在“itemLog”
                    itemLog.addAt(timeStamp, element);
                    hasEnd = true;
                    LogUtil.d(TAG, "END: " + timeStamp + " : " + element);

                    if (timeStamp > last) {
                        last = timeStamp;
                    }
                }
            }

            if (!hasStart || !hasEnd) {
                // start、end时间必须全部被捕获
                LogUtil.e(TAG, "analysis bad case. " + item);
                continue;
            }

            // 插入转换好的项
            analysisTable.put(item, itemLog);
        }

        copy.clear();

        final int aSize = analysisTable.size();
        LogUtil.d(TAG, "fixed size: " + aSize);
        if (aSize == 0) {
            return null;
        }

        // Example: starts at 1000 and 1200 with ends at 5000 and 31500 give costMs 30500, above
        // MAX_LOGIN_COST_MS, so the run is rejected; an end at 31000 gives exactly 30000 and
        // passes.
        final long costMs = last - first;
        if (costMs > MAX_LOGIN_COST_MS) {
            LogUtil.w(TAG, "login cost = " + costMs);
            return null;
        } else {
            LogUtil.d(TAG, "login_cost > " + costMs);
        }

        if (!analysisTable.containsKey("conn_svr")) {
            // 必须包含"conn_svr"
            LogUtil.w(TAG, "conn_svr lost");
            return null;
        }

        if (!analysisTable.containsKey("first_page_ui")) {
            // 必须包含"first_page_ui"
            LogUtil.w(TAG, "first_page_ui lost");
            return null;
        }

        // 转换完成
        return analysisTable;
    }

    /**
     * 获取os version
     *
     * @return os version
     */
    public final String getOsVersion() {
        // E.g. a release string "12" yields "Android12"; no separator is added.
        return HarmonyOsUtil.isHarmonyOs() ? "HarmonyOs" + HarmonyOsUtil.getHarmonyOsVersion() :
                "Android" + Build.VERSION.RELEASE;
    }

    @Override
    public String getContent() {
        // A null from analyzeStages is passed on and buildLoginCostJson turns it into a null
        // result.
        HashMap<String, LogSession> loginCostMap = analyzeStages(loginCostTable);
        return buildLoginCostJson(loginCostMap);
    }

    public final boolean shouldReport() {
        // Checks run in this order and reported is set only when all pass, so the first call that
        // passes returns true and later calls return false until resetReported clears the flag.
        if (!TimestampLogic.needRefresh) {
            LogUtil.d(TAG, "It is not real login.");
            return false;
        }

        if (BaseActivity.getTopActivity() == null
                || !HiApplication.isAppStatusConnected()) {
            LogUtil.d(TAG, "It is not login ready or foreground.");
            return false;
        }

        if (reported) {
            return false;
        }

        reported = true;
        return true;
    }

    /**
     * Synchronized on this instance, which also covers the reported flag read and set in
     * shouldReport.
     */
    public synchronized void reportLoginCostSync(Hashtable<String, Hashtable<String, LogSession>> sub) {
        LogUtil.d(TAG, "====== reportLoginCastSync ======");
        if (null == sub || sub.size() == 0) {
            LogUtil.w(TAG, "log table unavailable.");
            return;
        }

        // Null when sub has no "login_cost" entry; analyzeStages then returns null and nothing is
        // saved.
        this.loginCostTable = sub.get("login_cost");
        // reported is set before content is built, so a run later rejected by analysis still uses
        // up the one report until resetReported.
        if (!shouldReport()) {
            return;
        }
        if (ENABLE_REPORT) {
            try {
                // If getContent throws, the exception is logged and content keeps its earlier
                // value for the empty check below.
                content = getContent();
            } catch (Exception e) {
                LogUtil.e(TAG, "getContent", e);

            }
            if (TextUtils.isEmpty(content)) {
                LogUtil.w(TAG, "content is null");
                return;
            }
            // Saves the singleton rather than this; they are the same object when the method was
            // reached through getInstance().
            ReportManager.getInstance().saveLog(LoginReport.getInstance());
        }
    }

    /**
     * 将转换后表转换为json对象
     *
     * @param map 已通过analyzeStages()转换的数据表
     * @return json字符串
     */
    public final String buildLoginCostJson(final HashMap<String, LogSession> map) {
        // Expects the output of analyzeStages; null or empty input yields null.
        if (null == map || map.size() == 0) {
            LogUtil.w(TAG, "target log table unavailable.");
            return null;
        }

        // The context is needed below for the device type lookup.
        if (HiApplication.context == null) {
            return null;
        }

        JSONObject mainObject = new JSONObject();

        // 头信息
        JSONObject headObject = new JSONObject();
        headObject.put("action", "login_cost");
        headObject.put("client_version", ver);
        headObject.put("client_platform_id", platform);
        headObject.put("deliver_type", deliverType);
        headObject.put("action_time", System.currentTimeMillis());
        final User nowUser = AccountManager2.getInstance().getNowUser();
        if (nowUser != null) {
            headObject.put("user_id", nowUser.imid);
        }
        headObject.put("apn", apn);
        headObject.put("corp_id", corpId);
        headObject.put("network_type", networkType);
        if (2 == networkType) {
            headObject.put("network_name", networkName);
        }
        headObject.put("app_status", appStatus);
        headObject.put("visible_ip", getVisibleIp());
        headObject.put("device", device);
        headObject.put("inner", getInner());
        headObject.put("device_imei", getImei());
        headObject.put("device_os", getOsVersion());
        headObject.put("device_brand", Build.MANUFACTURER);
        headObject.put("cpu_abi", AppAbiUtil.getPrimaryAbi());
        headObject.put("device_type", Utils.getDeviceType(HiApplication.context));
        // A value set through setLoginType wins; otherwise passport logins get 3 and others 1.
        // Resetting to 0 after use makes a set value apply to one built report only.
        if (loginType == 0) {
            loginType = passportLogin ? 3 : 1;
        }
        headObject.put("login_type", loginType);
        loginType = 0;
        mainObject.put(KEY_HEAD, headObject);

        // 内容
        final JSONObject innerObject = new JSONObject();
        for (final String target : map.keySet()) {
            LogSession logSession = map.get(target);
            if (null == logSession) {
                continue;
            }

            LogUtil.d(TAG, "======> split target: " + target);
            final List<Record2> log2List = logSession.entries;
            int tSize = log2List.size();
            final JSONObject contentObject = new JSONObject();
            final JSONObject param = new JSONObject();
            boolean hasStart = false;
            boolean hasEnd = false;

            for (int i = 0; i < tSize; i++) {
                final Record2 r = log2List.get(i);
                if (null == r) {
                    continue;
                }

                final long timestamp = r.timestamp;
                String detail = r.message;
                if (TextUtils.isEmpty(detail)) {
                    continue;
                }
                if (!hasStart && detail.startsWith(MARK_START)) {
                    // 登录开始
                    contentObject.put(KEY_START, timestamp);
                    LogUtil.d(TAG, "START: " + timestamp + " : " + detail);
                    hasStart = true;
                } else if (hasStart && !hasEnd && detail.contains(MARK_SIZE)) {
                    LogUtil.d(TAG, "SIZE: " + timestamp + " : " + detail);
                    // SIZE records carry a number before the mark and are summed per stage, e.g.
                    // "25[SIZE]" then "10[SIZE]" give count 35; text that does not parse counts as
                    // 0. getIntValue returns 0 when count is absent, e.g. when param holds only
                    // net_status, and count is written only when the sum is positive.
                    int count = 0;
                    if (param.size() > 0) {
                        count = param.getIntValue(KEY_COUNT);
                    }
                    int curSize;
                    try {
                        String size2 = detail.substring(0, detail.indexOf(MARK_SIZE));
                        curSize = Integer.parseInt(size2);
                    } catch (Exception e) {
                        curSize = 0;
                        LogUtil.e("", "Exception", e);
                    }
                    count += curSize;

                    // 记录读取的数量总数
                    if (count > 0) {
                        param.put(KEY_COUNT, count);
                    }
                } else if (detail.contains(MARK_STATUS)) {
                    LogUtil.d(TAG, "STATUS: " + timestamp + " : " + detail);
                    String status = "";
                    try {
                        // The text before the mark is trimmed, e.g. "wifi [STATUS]" gives "wifi";
                        // a later status record for the same stage overwrites it.
                        status = detail.substring(0, detail.indexOf(MARK_STATUS)).trim();
                    } catch (Exception e) {
                        LogUtil.e("", "Exception", e);
                    }
                    param.put(KEY_NET_STATUS, status);
                } else if (!hasEnd && detail.startsWith(MARK_END)) {
                    // 登录结束，加入耗时项目
                    contentObject.put(KEY_END, timestamp);
                    hasEnd = true;
                    LogUtil.d(TAG, "END: " + timestamp + " : " + detail);
                }
            }

            if (!hasStart || !hasEnd) {
                // 没有找到被统计项在当前日志中的起始或结束位置
                LogUtil.e(TAG, "split bad case. " + target);
                continue;
            }

            // param is attached only when it gained count or net_status, so otherwise the stage
            // object holds just start and end.
            if (param.size() > 0) {
                contentObject.put("param", param);
            }

            // 添加“target”项的具体内容
            innerObject.put(target, contentObject);
        }

        // 插入内容对象
        mainObject.put(KEY_BODY, innerObject);

        // traceId
        mainObject.put(KEY_TRACE, traceId);

        String connectionStat = NetManager.getInstance().getConnectionStat();
        // Stored before the emptiness check, so getLastConnectionStat can return null or empty
        // text after a report.
        lastConnectionStat = connectionStat;
        LogUtil.d(TAG, "getConnectionStat: " + connectionStat);
        if (!TextUtils.isEmpty(connectionStat)) {
            try {
                JSONObject connStatJsonObject = JSON.parseObject(connectionStat);
                if (null != connStatJsonObject) {
                    JSONArray alarmInfo = connStatJsonObject.getJSONArray("alarm_info");
                    // A null parse result, missing or empty alarm_info, or unparsable text only
                    // leaves login_info out; the report is still returned.
                    if (null != alarmInfo && alarmInfo.size() > 0) {
                        mainObject.put(KEY_LOGIN_INFO, alarmInfo);
                    }
                }

            } catch (JSONException e) {
                LogUtil.e(TAG, "Json parse error ", e);
            }
        }

        return mainObject.toJSONString();
    }

    public static String getLastConnectionStat() {
        return lastConnectionStat;
    }

    /**
     * 根据外部事务时间点的顺序，排序各个内部项
     *
     * @param first 第一个日志表
     * @param second 第二个日志表
     *
     * @return 排序结果
     */
    public static int compareStageEntries(final Map.Entry<String, LogSession> first,
                                          final Map.Entry<String, LogSession> second) {
        // Either entry being null gives -1 regardless of argument order.
        if (null == first || null == second) {
            return -1;
        }

        final LogSession f = first.getValue();
        final LogSession s = second.getValue();

        final long fTime = f.getStartTime();
        final long sTime = s.getStartTime();

        // Entries compare by their sessions' start times alone.
        return Utils.compareLongs(fTime, sTime);
    }

    public boolean isPassportLogin() {
        return passportLogin;
    }

    public void resetReported() {
        // Re-arms shouldReport so the next login can be reported.
        reported = false;
    }

    public void setPassportLogin(final boolean passportLogin) {
        this.passportLogin = passportLogin;
    }

    public void setTraceId(final long traceId) {
        // Zero or negative ids are ignored and the previous trace id stays.
        if (traceId > 0) {
            this.traceId = traceId;
        }
    }

    public void setLoginType(final int loginType) {
        this.loginType = loginType;
    }

    public void setTsIp(String tsIp) {
        this.tsIp = tsIp;
    }
}
