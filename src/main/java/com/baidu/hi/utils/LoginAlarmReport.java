/*
 * Builds the JSON text of a login alarm event in one of three modes fixed at construction.
 * getContent writes a shared head of inherited client, network, user and device fields plus the
 * trace id, then fills the body from the network layer's connection statistics, from the login
 * logger's per-stage sessions, or from the error code and detail set on this object. For login
 * failures, analyzeFailCases first keeps the stages whose log lacks a start or end mark, and
 * buildAlarmInfo turns those stages into alarm_info entries. A null result means there is nothing
 * to report.
 */
package com.baidu.hi.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.debug.LoginLogger;
import com.baidu.hi.entity.User;
import com.baidu.hi.net.NetManager;
import account2.AccountManager2;
import log.model.LogSession;
import log.model.LogSession.Record2;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * 登录失败，异常统计
 */
public class LoginAlarmReport extends LoginReport {
    public static final String TAG = "LoginAlarmReport";

    /**
     * 连接统计
     */
    public static final int MODE_CONNECTION_STAT = 0;

    public static final int MODE_LOGIN_FAIL = 1;

    public static final int MODE_PASSPORT = 2;

    /**
     * Compared against 200 in connection-stat mode and written as ecode in passport mode;
     * login-fail mode does not read it.
     */
    public int errorCode;
    public String detail;
    /**
     * 登录失败时由调用方给出的用户名；为空时用当前账号
     */
    public String userName;

    /**
     * getContent returns null for any value other than the three MODE constants.
     */
    public final int mode;

    /**
     * Every alarm report gets log type 5, whatever its mode.
     */
    public LoginAlarmReport(int mode) {
        setLogType(5);
        this.mode = mode;
    }

    @Override
    public String getContent() {
        JSONObject mainObject = new JSONObject();

        // 头信息
        JSONObject headObject = new JSONObject();
        headObject.put("action", "login_alarm");
        headObject.put("client_version", ver);
        headObject.put("client_platform_id", platform);
        headObject.put("deliver_type", deliverType);
        headObject.put("action_time", System.currentTimeMillis());
        final User account = AccountManager2.getInstance().getNowUser();
        // The name falls back from userName to the current user's account, then to the literal
        // "unknown" when there is no current user.
        headObject.put("uname", userName != null ? userName : account != null ? account.account : "unknown");
        headObject.put("apn", apn);
        headObject.put("corp_id", corpId);
        headObject.put("network_type", networkType);
        if (2 == networkType) {
            headObject.put("network_name", networkName);
        }
        headObject.put("app_status", appStatus);
        headObject.put("visible_ip", getVisibleIp());
        headObject.put("ts_ip", tsIp);
        headObject.put("device", device);
        headObject.put("inner", getInner());
        headObject.put("device_imei", getImei());
        // Only 3 or 2 here; the inherited loginType field is not consulted for alarms.
        headObject.put("login_type", passportLogin ? 3 : 2);
        mainObject.put("head", headObject);

        // trace id
        mainObject.put("trace", traceId);

        // 内容
        if (mode == MODE_CONNECTION_STAT) {
            String connectionStat = NetManager.getInstance().getConnectionStat();
            LogUtil.d(TAG, "getConnectionStat: " + connectionStat);
            if (!TextUtils.isEmpty(connectionStat)) {
                try {
                    JSONObject connStatJsonObject = JSON.parseObject(connectionStat);
                    if (null != connStatJsonObject) {
                        JSONArray alarmInfo = connStatJsonObject.getJSONArray("alarm_info");
                        // A null parse result, a missing or empty alarm_info, or a parse error all
                        // fall through to the final return null, so no event is built.
                        if (null != alarmInfo && alarmInfo.size() > 0) {
                            // 添加不等于200的错误码
                            if (errorCode != 200) {
                                JSONObject error = new JSONObject();
                                error.put("stage", "login");
                                error.put("ecode", errorCode);
                                alarmInfo.add(error);
                            }

                            mainObject.put("body", connStatJsonObject);
                            return mainObject.toJSONString();
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, "Json parse error:", e);
                }
            }
        } else if (mode == MODE_LOGIN_FAIL) {
            Hashtable<String, LogSession> logTable = LoginLogger.getLogTable();
            if (null == logTable || logTable.size() == 0) {
                // 登陆失败的相关日志信息没有搜到
                LogUtil.e(TAG, "log table unavailable, cannot report login fail event.");
                return null;
            }

            // 做一次浅拷贝
            final HashMap<String, LogSession> mapCopy = new HashMap<>(logTable);
            final HashMap<String, LogSession> failCases = analyzeFailCases(mapCopy);
            if (failCases.size() == 0) {
                // 没有未完成的阶段
                LogUtil.e(TAG, "fail stage missing, cannot report login fail event.");
                return null;
            }

            // buildAlarmInfo skips the overall "login" stage, so a failure seen only in that stage
            // also yields null here.
            final JSONObject jsonObject = buildAlarmInfo(failCases);
            if (null == jsonObject) {
                // JSONObject为空，不上报此事件
                LogUtil.w(TAG, "JSONObject is null, cannot report login fail event.");
                return null;
            }

            mainObject.put("body", jsonObject);
            return mainObject.toJSONString();
        } else if (mode == MODE_PASSPORT) {
            // Passport mode needs no log data: the body is a single alarm_info object made from
            // the detail and errorCode the caller set.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("stage", "login_passport");
            jsonObject.put("detail", detail);
            jsonObject.put("ecode", errorCode);
            JSONObject body = new JSONObject();
            body.put("alarm_info", jsonObject);
            mainObject.put(KEY_BODY, body);
            return mainObject.toJSONString();
        }

        return null;
    }

    /**
     * 统计失败的流程
     */
    public final HashMap<String, LogSession> analyzeFailCases(final HashMap<String, LogSession> map) {
        // Records are scanned in list order; only the first [START] record is copied into the
        // result session, and [END] only sets a flag. A stage with both marks is dropped; a stage
        // missing either is kept, even with an empty session when it has neither.
        final HashMap<String, LogSession> failCases = new HashMap<>();
        for (final String target : map.keySet()) {
            final LogSession logSession = map.get(target);
            if (null == logSession) {
                continue;
            }

            final List<Record2> log2List = logSession.entries;
            final int size = log2List.size();
            final LogSession failedCase = new LogSession(target);
            boolean hasStart = false;
            boolean hasEnd = false;
            for (int i = 0; i < size; i++) {
                final Record2 r = log2List.get(i);
                if (null == r) {
                    continue;
                }

                final long timeStamp = r.timestamp;
                final String text = r.message;
                if (TextUtils.isEmpty(text)) {
                    continue;
                }

                if (!hasStart && text.startsWith("[START]")) {
                    failedCase.addAt(timeStamp, text);
                    hasStart = true;
                } else if (!hasEnd && text.startsWith("[END]")) {
                    hasEnd = true;
                }
            }

            if (!hasStart || !hasEnd) {
                // 此阶段没有结束
                LogUtil.e(TAG, "analysis bad case. " + target);
                failCases.put(target, failedCase);
            }
        }

        return failCases;
    }

    /**
     * Returns {alarm_info: [...]} with one {stage, detail} object per stage other than "login"
     * (matched ignoring case), or null when none qualifies. detail is overwritten for each
     * non-null record, so it ends as the last record's timestamp; for sessions from
     * analyzeFailCases that is the start time, and a stage with no start gets no detail key.
     */
    public final JSONObject buildAlarmInfo(final HashMap<String, LogSession> map) {
        JSONObject jsonObject = new JSONObject();
        JSONArray alarmInfo = new JSONArray();

        for (final String target : map.keySet()) {
            if ("login".equalsIgnoreCase(target)) {
                continue;
            }

            LogSession logSession = map.get(target);
            if (null == logSession) {
                continue;
            }

            JSONObject info = new JSONObject();
            info.put("stage", target);

            final List<Record2> log2List = logSession.entries;
            int size = log2List.size();
            for (int i = 0; i < size; i++) {
                Record2 r = log2List.get(i);
                if (null == r) {
                    continue;
                }

                long timeStamp = r.timestamp;

                info.put("detail", timeStamp);
            }

            alarmInfo.add(info);
        }

        if (alarmInfo.size() == 0) {
            return null;
        }

        jsonObject.put("alarm_info", alarmInfo);
        return jsonObject;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDetail() {
        return detail;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
