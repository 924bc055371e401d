/*
 * Builds the JSON payload for a web app report, with the head made from inherited LocalLog fields.
 * When the report params carry a log tag, getContent sends a single message body. Otherwise it
 * turns the per-stage LogSession table into stage timings. Only records marked [START], [SIZE] and
 * [END] are used, and only stages that have both a start and an end are reported. The trace id
 * comes from the params or from a new NetManager log id.
 */
package com.baidu.hi.utils.report;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import app.log.ReportParams;

import log.model.LogSession;

import com.baidu.hi.webapp.core.webview.zensalio.ZensaLioManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class WebLogReport extends LocalLog {

    public static final String KEY_NAME = "name";

    public static final String KEY_URL = "url";

    public static final String KEY_MSG = "msg";

    public static final String KEY_PRE_LOAD = "pre_load";

    public static final String KEY_APP_LOAD_STAGE = "app_load_stage";

    public static final String KEY_SUSPEND = "suspend";

    public static final String TAG = "WebAppLogReport";

    public static final String START_MARK = "[START]";

    public static final String END_MARK = "[END]";

    public static final String SIZE_MARK = "[SIZE]";

    public static final String KEY_HEAD = "head";

    public static final String KEY_BODY = "body";

    public static final String KEY_START = "start";

    public static final String KEY_END = "end";

    public static final String KEY_PARAM = "param";

    public static final String KEY_FAILING_URL = "failing_url";

    public static final String KEY_COUNT = "count";

    public static final String KEY_HTTP_CODE = "http_code";

    public static final String KEY_STAGE_NAME = "stage_name";

    public static final String KEY_AGENT_ID = "agent_id";

    /**
     * Parallel to STAGE_NAMES. The session stored under STAGE_NAMES[t] is reported under
     * STAGE_KEYS[t]; for example, "loadURL" becomes "url_load".
     */
    public static final String[] STAGE_KEYS = { "decrypt_url", "start_webapp", "click_app", "init_webcore",
            "wait_hisign", "url_load", "load_js" };

    public static final String[] STAGE_NAMES = { "decryptURL", "startWebApp", "clickApp", "initWebCore", "waitHiSign",
            "loadURL", "loadJS" };

    /**
     * Source of the body fields, the trace id and the url_load event counts.
     */
    public final ReportParams reportParams;

    /**
     * Sessions keyed by stage name. It is null when the one-argument constructor is used.
     */
    public final Hashtable<String, LogSession> subLogTable;

    /**
     * Returns null when the table is null or empty, when none of the known stages is present, or
     * when no stage has both marks. Otherwise it returns a new session per stage holding only the
     * marked records.
     */
    public final HashMap<String, LogSession> analyzeLogTable(Hashtable<String, LogSession> logTable) {
        if (null == logTable || logTable.size() == 0) {
            LogUtil.w(TAG, "sub log table unavailable.");
            return null;
        }

        // 1. 排序阶段数据
        HashMap<String, LogSession> orderMap = new HashMap<>();

        // Table entries whose names are not in STAGE_NAMES are ignored.
        for (int t = 0; t < STAGE_KEYS.length; ++t) {
            LogSession logSession = logTable.get(STAGE_NAMES[t]);
            if (null != logSession) { // null means 'this' step missed
                orderMap.put(STAGE_KEYS[t], logSession);
            }
        }

        List<Map.Entry<String, LogSession>> orderList = new ArrayList<>(orderMap.entrySet());

        // Compares entries by each session's start time through compareEntries.
        Collections.sort(orderList, new Comparator<Map.Entry<String, LogSession>>() {

            @Override
            public int compare(Map.Entry<String, LogSession> obj1, Map.Entry<String, LogSession> obj2) {
                return compareEntries(obj1, obj2);
            }
        });

        orderMap.clear();
        for (Map.Entry<String, LogSession> entry : orderList) {
            orderMap.put(entry.getKey(), entry.getValue());
        }

        // 剖析数据阶段
        int size0 = orderMap.size();
        LogUtil.d(TAG, "analysis size: " + size0);
        if (0 == size0) {
            return null;
        }

        HashMap<String, LogSession> analysisMap = new HashMap<>();

        for (String stageKey : orderMap.keySet()) {
            LogSession logSession = orderMap.get(stageKey);
            if (null == logSession) {
                continue;
            }

            LogUtil.d(TAG, "======> analysis target: " + stageKey);

            List<LogSession.Record2> recordList = logSession.entries;
            int listSize = recordList.size();
            boolean hasStart = false;
            boolean hasEnd = false;

            // Collects only the marked records for this stage, under its report key.
            LogSession startEndLog = new LogSession(stageKey);

            for (int t = 0; t < listSize; ++t) {
                LogSession.Record2 record = recordList.get(t);
                if (null == record) {
                    continue;
                }

                long timeStamp = record.timestamp;
                String content = record.message;
                if (TextUtils.isEmpty(content)) {
                    continue;
                }

                // The first [START] opens the stage. [SIZE] records count only while it is open
                // and not yet ended. The first [END] closes it, and that branch does not check for
                // a start. Example: "[START]", "3[SIZE]", "[END]" keeps all three records. Later
                // [START] or [END] records are skipped.
                if (!hasStart && content.startsWith(START_MARK)) {
                    startEndLog.addAt(timeStamp, content);
                    LogUtil.d(TAG, "START: " + timeStamp + " : " + content);
                    hasStart = true;
                } else if (hasStart && !hasEnd && content.contains(SIZE_MARK)) {
                    startEndLog.addAt(timeStamp, content);
                    LogUtil.d(TAG, "SIZE: " + timeStamp + " : " + content);
                } else if (!hasEnd && content.startsWith(END_MARK)) {
                    startEndLog.addAt(timeStamp, content);
                    LogUtil.d(TAG, "END: " + timeStamp + " : " + content);
                    hasEnd = true;
                }
            }

            // Stages that lack a start or an end are logged and dropped.
            if (hasStart && hasEnd) {
                analysisMap.put(stageKey, startEndLog);
            } else {
                // stage without both start and end marks
                LogUtil.e(TAG, "analysis bad case. " + stageKey);
            }
        }

        orderMap.clear();

        int size = analysisMap.size();
        LogUtil.d(TAG, "fixed size: " + size);
        if (0 == size) {
            return null;
        }

        return analysisMap;
    }

    /**
     * Builds the head from LocalLog fields inherited by this class. network_name is added only
     * when networkType is 2, and the suspend flag comes from the params' status code.
     */
    public final JSONObject buildHead() {

        JSONObject header = new JSONObject();
        header.put("action", "webapp_report");
        header.put(KEY_SUSPEND, reportParams.getStatusCode());
        header.put("client_version", ver);
        header.put("client_platform_id", platform);
        header.put("deliver_type", deliverType);
        header.put("action_time", System.currentTimeMillis());
        header.put("user_id", uid);
        header.put("apn", apn);
        header.put("corp_id", corpId);
        header.put("network_type", networkType);
        if (2 == networkType) {
            header.put("network_name", networkName);
        }
        header.put("app_status", appStatus);
        header.put("visible_ip", LocalLog.getVisibleIp());
        header.put("device", device);
        header.put("inner", LocalLog.getInner());
        header.put("device_imei", LocalLog.getImei());

        return header;
    }

    @Override
    public String getContent() {

        if (!TextUtils.isEmpty(reportParams.getLogTag())) {
            JSONObject rootObject = new JSONObject();
            rootObject.put(KEY_HEAD, buildHead());

            JSONObject bodyObject = new JSONObject();
            bodyObject.put(KEY_AGENT_ID, reportParams.getContentText());
            bodyObject.put(KEY_NAME, reportParams.getAppName());
            bodyObject.put(KEY_URL, reportParams.getAppVersion());
            bodyObject.put(KEY_MSG, reportParams.getLogTag());
            // pre_load is 1 when ZensaLioManager lists the agent id from getContentText as
            // excluded, and 0 otherwise.
            bodyObject.put(KEY_PRE_LOAD, ZensaLioManager.getInstance()
                    .isExcludedAgentId(reportParams.getContentText()) ? 1 : 0);

            rootObject.put(KEY_BODY, bodyObject);

            // An empty remote URL from the params falls back to a new numeric log id from
            // NetManager.
            String traceId = reportParams.getRemoteUrl();
            if (TextUtils.isEmpty(traceId)) {
                traceId = String.valueOf(NetManager.getInstance().nextLogId());
            }

            rootObject.put("trace", traceId);

            String contentString = rootObject.toJSONString();
            LogUtil.w(TAG, "report content: " + contentString);
            return contentString;
        }

        HashMap<String, LogSession> dataMap = analyzeLogTable(subLogTable);

        String contentString = buildSplitContent(dataMap);
        LogUtil.w(TAG, "report content: " + contentString);
        return contentString;
    }

    /**
     * Returns -1 when either entry is null. Otherwise both values must be LogSession instances,
     * and their start times are compared.
     */
    public static int compareEntries(Map.Entry obj1, Map.Entry obj2) {
        if (null == obj1 || null == obj2) {
            return -1;
        }

        final LogSession v1 = (LogSession) obj1.getValue();
        final LogSession v2 = (LogSession) obj2.getValue();

        return Utils.compareLongs(v1.getStartTime(), v2.getStartTime());
    }

    /**
     * Returns null for a null or empty table or a missing application context. Otherwise it writes
     * one JSON object per complete stage into app_load_stage.
     */
    public final String buildSplitContent(HashMap<String, LogSession> logTable) {
        if (null == logTable || logTable.size() == 0) {
            LogUtil.w(TAG, "target log table unavailable.");
            return null;
        }

        if (null == HiApplication.context) {
            return null;
        }

        JSONObject rootObject = new JSONObject();
        rootObject.put(KEY_HEAD, buildHead());

        JSONObject bodyObject = new JSONObject();

        bodyObject.put(KEY_AGENT_ID, reportParams.getContentText());
        bodyObject.put(KEY_NAME, reportParams.getAppName());
        bodyObject.put(KEY_URL, reportParams.getAppVersion());

        JSONArray array = new JSONArray();

        // 处理逻辑阶段数据

        for (String stageKey : logTable.keySet()) {
            // Uses the same mark rules as analyzeLogTable. Here the start and end timestamps
            // become the stage object's start and end fields.
            LogSession logSession = logTable.get(stageKey);
            if (null == logSession) {
                continue;
            }

            LogUtil.d(TAG, "======> split target: " + stageKey);

            List<LogSession.Record2> recordList = logSession.entries;
            int listSize = recordList.size();
            boolean hasStart = false;
            boolean hasEnd = false;

            JSONObject subObject = new JSONObject(); // 阶段对象
            JSONObject paramObject = new JSONObject(); // 阶段上传附加数据

            for (int t = 0; t < listSize; ++t) {
                LogSession.Record2 record = recordList.get(t);
                if (null == record) {
                    continue;
                }

                long timeStamp = record.timestamp;
                String content = record.message;
                if (TextUtils.isEmpty(content)) {
                    continue;
                }

                if (!hasStart && content.startsWith(START_MARK)) {
                    subObject.put(KEY_START, timeStamp);
                    LogUtil.d(TAG, "START: " + timeStamp + " : " + content);
                    hasStart = true;
                } else if (hasStart && !hasEnd && content.contains(SIZE_MARK)) {
                    LogUtil.d(TAG, "SIZE: " + timeStamp + " : " + content);
                    // The count is the integer before [SIZE], summed over the stage. For example,
                    // "12[SIZE]" then "3[SIZE]" gives count 15. A value that cannot be parsed adds
                    // 0 and is logged. count is stored only when the total is positive.
                    int oldCount = paramObject.size() > 0 ? paramObject.getIntValue(KEY_COUNT) : 0;
                    int curCount = 0;
                    try {
                        curCount = Integer.parseInt(content.substring(0, content.indexOf(SIZE_MARK)));
                    } catch (Exception e) {
                        LogUtil.e(TAG, "number convert exception", e);
                    }

                    oldCount += curCount;
                    if (oldCount > 0) {
                        paramObject.put(KEY_COUNT, oldCount);
                    }
                } else if (!hasEnd && content.startsWith(END_MARK)) {
                    subObject.put(KEY_END, timeStamp);
                    LogUtil.d(TAG, "END: " + timeStamp + " : " + content);
                    hasEnd = true;
                }
            }

            // stage_name is set on every stage, but the object is added to the array only when
            // both marks were found.
            subObject.put(KEY_STAGE_NAME, stageKey);

            if (hasStart && hasEnd) {
                if (paramObject.size() > 0) {
                    subObject.put(KEY_PARAM, paramObject);
                }

                // For url_load, a non-empty event-count map replaces any count param with a list
                // of failing URL and HTTP code pairs.
                if ("url_load".equals(stageKey)) {
                    JSONArray paramArray = new JSONArray();
                    Map<String, Integer> valueMap = reportParams.getEventCounts();
                    if (null != valueMap && !valueMap.isEmpty()) {
                        for (Map.Entry<String, Integer> entry : valueMap.entrySet()) {
                            JSONObject subParamObject = new JSONObject();
                            subParamObject.put(KEY_FAILING_URL, entry.getKey());
                            subParamObject.put(KEY_HTTP_CODE, entry.getValue());

                            paramArray.add(subParamObject);
                        }

                        subObject.put(KEY_PARAM, paramArray);
                    }
                }

                array.add(subObject);
            } else {
                // stage without both start and end marks
                LogUtil.e(TAG, "split bad case. " + stageKey);
            }
        }

        // The stage array is written even when it is empty, for example when no stage was
        // complete.
        bodyObject.put(KEY_APP_LOAD_STAGE, array);
        rootObject.put(KEY_BODY, bodyObject);

        // Same trace rule as the single-message form: the remote URL, or else a new log id.
        String traceId = reportParams.getRemoteUrl();
        if (TextUtils.isEmpty(traceId)) {
            traceId = String.valueOf(NetManager.getInstance().nextLogId());
        }

        rootObject.put("trace", traceId);

        // 转换为字符串
        return rootObject.toJSONString();
    }

    /**
     * Without a table, only the log-tag form produces content. Otherwise analyzeLogTable returns
     * null and getContent returns null.
     */
    public WebLogReport(ReportParams paramsReport) {
        this(paramsReport, null);
    }

    public WebLogReport(ReportParams paramsReport, Hashtable<String, LogSession> table) {
        super();

        this.reportParams = paramsReport;
        this.subLogTable = table;

        // Both constructors end here, so every web log report uses log type 4.
        setLogType(4);
    }

}
