package com.baidu.hi.debug;

import com.baidu.hi.utils.LogUtil;

import java.util.Hashtable;

import log.model.LogSession;
import log.model.LogStore;

/**
 * Logs the stages of signing in. Each stage writes "[START]" and "[END]" lines under its type;
 * a stage left without "[END]" is what LoginAlarmReport reports after a failed sign-in. The flags
 * mark the lists fetched after sign-in; when all are in, the sign-in counts as finished.
 */
public class LoginLogger {

    public static final String TAG = "LoginLogger";

    public enum LogTypeEnum {
        init, login, connSvr, loginReady, loggedIn, sqlcipher, initUserEnv, loadService, queryConfigList,
        getTimestamp, getFriend, getTeam, getGroup, loadContact, loadGroup, loadStaff, showMainView,
        getOffLineMessage, getRecallList, getMsgDeletedList, getMsgAdminDeletedList, getMsgReceiptList,
        getMsgModifyList, getLuckyMoneyList
    }

    private static final Hashtable<String, Hashtable<String, LogSession>> SESSIONS = new Hashtable<>();

    public static volatile boolean finished;
    public static volatile boolean configQueried;
    public static volatile boolean recallListDone;
    public static volatile boolean deletedListDone;
    public static volatile boolean adminDeletedListDone;
    public static volatile boolean receiptListDone;
    public static volatile boolean modifyListDone;
    public static volatile boolean luckyMoneyListDone;

    private static volatile long logId;

    public static void setLogId(long id) {
        logId = id;
    }

    public static void log(LogTypeEnum type, String msg) {
        LogStore.append(TAG, type.name(), "[" + logId + "]" + msg, SESSIONS);
        LogUtil.i(TAG, type.name() + "\t" + msg);
    }

    /** The sessions of the current sign-in, by stage name. */
    public static Hashtable<String, LogSession> getLogTable() {
        Hashtable<String, LogSession> table = SESSIONS.get(TAG);
        return table != null ? table : new Hashtable<>();
    }

    /** Marks the sign-in finished once every list fetched after it has arrived, then writes the log out. */
    public static void checkFinished() {
        if (recallListDone && deletedListDone && adminDeletedListDone && receiptListDone && modifyListDone
                && luckyMoneyListDone && !finished) {
            finished = true;
            flush();
        }
    }

    public static boolean isLoginFinished() {
        return finished;
    }

    public static void flush() {
        LogStore.printTo(TAG, SESSIONS);
    }

    /** Starts over for a new sign-in. */
    public static void reset() {
        LogStore.clearAll(SESSIONS);
        finished = false;
        configQueried = false;
        recallListDone = false;
        deletedListDone = false;
        adminDeletedListDone = false;
        receiptListDone = false;
        modifyListDone = false;
        luckyMoneyListDone = false;
    }
}
