/*
 * Static helpers over a caller-owned two-level table, mapping tag to session id to LogSession.
 * append creates both levels on first use and records a message. dump walks every tag under the
 * outer table's lock and lists its sessions by start time, and printTo sends dump's lines to
 * LogUtil.i.
 */
package log.model;

import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 日志仓库
 **/
public class LogStore {
    /**
     * 清除指定标签的sessions
     *
     * @param tag 日志标签
     */
    public static void clearTag( String tag, Hashtable<String,Hashtable<String,LogSession>> logSessions ) {
        if (logSessions.get(tag) != null) {
            // Only the inner table is emptied; the tag key stays, so dump still prints its header
            // with no sessions under it.
            logSessions.get(tag).clear();
        }
    }

    /**
     * 清除所有标签下的所有sessions
     */
    public static void clearAll(Hashtable<String,Hashtable<String,LogSession>> logSessions) {
        logSessions.clear();
    }

    /**
     * 转存采集到对log
     * @param tag    日志标签
     * @param id     session标识
     * @param Object 日志内容
     */
    public static void append(String tag, String id, String Object, Hashtable<String,Hashtable<String,LogSession>> logSessions) {
        Hashtable<String, LogSession> store = logSessions.get(tag);
        if (store == null) {
            store = new Hashtable<String, LogSession>();
            logSessions.put(tag, store);
        }

        LogSession session = store.get(id);
        if (session == null) {
            session = new LogSession(id);
            store.put(id, session);
        }

        // Tags containing "WebApp log" collapse repeated identical messages into one record
        // refreshed to the latest time; other tags keep every message.
        if (tag.contains("WebApp log")) {
            session.addOrReplace(Object, true);
        } else {
            session.add(Object);
        }
    }

    /**
     * 输出当前日志集合
     */
    public static void printTo( String tag, Hashtable<String,Hashtable<String,LogSession>> logSessions   ) {
        for(String obj:dump(logSessions)){
            LogUtil.i(tag, obj);
        }
    }

    /**
     * 将当前仓库中的sessions序列为可供输出的日志格式
     * @return 可供输出的日志格式
     */
    public static List<String> dump(Hashtable<String,Hashtable<String,LogSession>> logSessions) {
        List<String> result = new ArrayList<>();
        // Locking the outer Hashtable holds off its own synchronized calls while its key set is
        // iterated.
        synchronized (logSessions) {
        for (String tag : logSessions.keySet()) {
            result.add("========== " + tag + " ========>>");
            List<Map.Entry<String, LogSession>> entries = new ArrayList<>(logSessions.get(tag).entrySet());
            // 依据事件发生时间递增排序
            Collections.sort(entries, (t0, t1) -> compareCost(t0, t1));
            for (Map.Entry<String, LogSession> entry : entries) {
                // The session is fetched again by key and skipped if it has been removed from the
                // inner table since the copy.
                LogSession session = logSessions.get(tag).get(entry.getKey());
                if (session == null) {
                    continue;
                }
                result.addAll(session.dump());
            }
        }
        }
        return result;
    }

    /**
     * 两个映射表的比较大小，依据时间戳大小排序
     * @param o1 比较的映射对象
     * @param o2 比较的映射对象
     * @return 时间戳增量
     */
    public static int compareCost(Map.Entry o1, Map.Entry o2) {
        // A null entry compares as smaller.
        if (o1 == null || o2 == null) {
            return -1;
        } else {
            return Long.compare(((LogSession) o1.getValue()).getStartTime(), ((LogSession) o2.getValue()).getStartTime());
        }
    }
}
