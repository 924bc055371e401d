/*
 * Collects timestamped messages for one named session in a synchronized list and turns them into
 * printable lines. Messages are added with the current time or a given time, or, through
 * addOrReplace, refresh an identical earlier message in place. dump emits a header with the span
 * between the first and last record, then one tag-prefixed line per record.
 */
package log.model;

import com.baidu.hi.utils.LogUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日志数据模型
 **/
public class LogSession {
    public final String tag;
    /**
     * Insertion order is the order dump prints and the order getStartTime and getCostTime take
     * first and last from; single calls lock the list, but multi-step reads need a synchronized
     * block on it.
     */
    public final List<Record2> entries = Collections.synchronizedList(new ArrayList<Record2>());

    /**
     * 标准日志项记录
     */
    public static class Record2 {
        public final long timestamp;
        public final String message;

        public Record2(long timestamp, String message) {
            this.timestamp = timestamp;
            this.message = message;
        }

        /**
         * Each thread gets its own SimpleDateFormat through this ThreadLocal, because one instance
         * shared across threads can corrupt its output.
         */
        public final ThreadLocal<DateFormat> formatter = new ThreadLocal<DateFormat>() {
            @Override
            public DateFormat initialValue() {
                return new SimpleDateFormat("MM/dd HH:mm:ss.SSS", Locale.getDefault());
            }
        };

        @Override
        public String toString() {
            // A null message yields only the time, formatted as month/day
            // hours:minutes:seconds.millis.
            return message != null
                    ? formatter.get().format(new Date(timestamp)) + " " + message
                    : "" + formatter.get().format(new Date(timestamp));
        }
    }

    /***
     * 初始化一个session
     * @param tag session标识
     */
    public LogSession(String tag) {
        this.tag = tag;
    }

    public LogSession addOrReplace(String message, boolean sameReplace) {
        // Holding the list's lock makes the scan and the replacement a single step with respect to
        // other list calls.
        synchronized (entries) {
            if (sameReplace) {
                int size = entries.size();
                for (int i = 0; i < size; i++) {
                    if (message.equals(entries.get(i).message)) {
                        // The first matching record keeps its position but is rebuilt with the
                        // current time.
                        entries.set(i, new Record2(System.currentTimeMillis(), message));
                        return this;
                    }
                }
            }
            entries.add(new Record2(System.currentTimeMillis(), message));
        }
        return this;
    }

    /***
     * 在某个session中添加指定消息记录
     * @param timestamp 消息时间戳标记
     * @param message 需要添加的消息
     * @return 当前session对象
     */
    public LogSession addAt(long timestamp, String message) {
        entries.add(new Record2(timestamp, message));
        return this;
    }

    /***
     * 在某个session中添加指定消息，并以当前时间戳标记
     * @param message 需要添加的消息
     * @return 当前session对象
     */
    public LogSession add(String message) {
        entries.add(new Record2(System.currentTimeMillis(), message));
        return this;
    }

    /**
     * 返回最早添加到session的时间戳
     * @return 最早添加的消息的时间戳
     */
    public long getStartTime() {
        return entries.size() > 0 ? entries.get(0).timestamp : 0;
    }

    /**
     * 返回当前session的持续事件
     * @return 持续时长，单位为毫秒
     */
    public final long getCostTime() {
        // Uses the list ends, not the smallest and largest times: first at 1000 and last at 1350
        // give 350, and an empty list gives 0.
        long start = 0, end = 0;
        if (entries.size() > 0) {
            start = entries.get(0).timestamp;
            end = entries.get(entries.size() - 1).timestamp;
        }
        return end - start;
    }

    /**
     * 将当前session序列化为可供输出的日志
     * @return 可供输出的日志格式
     */
    public List<String> dump() {
        List<String> result = new ArrayList<>();
        result.add("======>>" + tag + " cost time: " + getCostTime() + " ms");
        try {
            // Size is read once; if the list shrinks meanwhile, get throws, the exception is
            // logged and the lines gathered so far are returned.
            int size = entries.size();
            for (int i = 0; i < size; i++) {
                Record2 r = entries.get(i);
                result.add(tag + " " + r.toString());
            }
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("LogModel", "", e);
        }
        return result;
    }
}
