package com.baidu.hi.debug;

import com.baidu.hi.utils.LogUtil;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import log.model.LogSession;
import log.model.LogStore;

/**
 * Logs the stages of opening a web app, by app (or page instance). A stage that started and
 * never ended marks the app's log for upload.
 */
public class WebAppLogger {

    public static final String TAG = "WebAppLogger";

    public enum LogTypeEnum {
        clickApp, startWebApp, decryptURL, waitHiSign, initWebCore, loadJS, loadURL
    }

    private static final Hashtable<String, Hashtable<String, LogSession>> SESSIONS = new Hashtable<>();
    private static final Map<String, Long> BEGIN_TIMES = new ConcurrentHashMap<>();
    private static volatile long lastBegin;

    /** Marks the moment the user asked for a web app, the start of the next opening. */
    public static void begin() {
        lastBegin = System.currentTimeMillis();
    }

    public static void log(String appId, LogTypeEnum type, String msg) {
        String key = appId == null ? "" : appId;
        if (!BEGIN_TIMES.containsKey(key)) {
            BEGIN_TIMES.put(key, lastBegin > 0 ? lastBegin : System.currentTimeMillis());
        }
        LogStore.append(TAG + " WebApp log " + key, type.name(), msg, SESSIONS);
        LogUtil.i(TAG, key + "\t" + type.name() + "\t" + msg);
    }

    public static void logWithId(String instanceId, LogTypeEnum type, String msg) {
        log(instanceId, type, msg);
    }

    /** True when a stage of appId started and has not ended. */
    public static boolean needUpload(String appId) {
        Hashtable<String, LogSession> sessions = SESSIONS.get(TAG + " WebApp log " + appId);
        if (sessions == null) {
            return false;
        }
        for (LogSession session : sessions.values()) {
            boolean started = false;
            boolean ended = false;
            for (String line : session.dump()) {
                started |= line.contains("[START]");
                ended |= line.contains("[END]");
            }
            if (started && !ended) {
                return true;
            }
        }
        return false;
    }

    /** Writes appId's log out under tag and forgets it. */
    public static void upload(String appId, String tag) {
        String key = TAG + " WebApp log " + appId;
        Hashtable<String, Hashtable<String, LogSession>> one = new Hashtable<>();
        Hashtable<String, LogSession> sessions = SESSIONS.remove(key);
        if (sessions != null) {
            one.put(key, sessions);
            LogStore.printTo(tag, one);
        }
        BEGIN_TIMES.remove(appId);
    }
}
