package com.baidu.hi.debug;

import com.baidu.hi.utils.LogUtil;

import java.util.Hashtable;

import log.model.LogSession;
import log.model.LogStore;

/**
 * Logs the stages of the second sign-in (to the cross-platform service) the way LoginLogger does
 * for the first one.
 */
public class XPLoginlogger {

    public static final String TAG = "XPLoginlogger";

    public enum LogTypeEnum {
        XPLogin, buddyStaffInfo, getOfflineMsg
    }

    private static final Hashtable<String, Hashtable<String, LogSession>> SESSIONS = new Hashtable<>();

    public static volatile boolean finished;
    public static volatile boolean offlineMsgFinished;

    public static void log(LogTypeEnum type, String msg) {
        LogStore.append(TAG, type.name(), msg, SESSIONS);
        LogUtil.i(TAG, type.name() + "\t" + msg);
    }

    /** Writes the log out under tag once both the staff info and the offline messages are in. */
    public static void saveLog(String tag) {
        if (finished && offlineMsgFinished) {
            flush(tag);
        }
    }

    public static void flush(String tag) {
        LogStore.printTo(tag, SESSIONS);
    }

    public static void reset() {
        LogStore.clearAll(SESSIONS);
        finished = false;
        offlineMsgFinished = false;
    }
}
