/*
 * Process-wide facade for log reporting: one lazily created instance holds the application context
 * and forwards each call to LogSender or AlarmHelper. Every method catches Throwable and passes it
 * to AlarmHelper.onError, so callers never see an exception from these calls.
 */
package logupload;

import android.content.Context;

import logreport.AlarmHelper;
import logreport.LogSender;
import log.Log2;

public class LogUploader {

    public static LogUploader instance;

    public Context context;

    public LogUploader(Context context) {
        // Keeps the application context, since the singleton outlives whatever component first
        // asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls build one instance; the context passed on later calls
     * is ignored.
     */
    public static synchronized LogUploader getInstance(Context context) {
        if (instance == null) {
            instance = new LogUploader(context);
        }
        return instance;
    }

    public void upload() {
        try {
            LogSender.getInstance(context).upload();
        } catch (Throwable t) {
            AlarmHelper.onError(t);
        }
    }

    public void report(String id, String type, String errorInfo, String detailInfo, String suffix) {
        try {
            AlarmHelper.report(context, id, type, errorInfo, detailInfo, suffix);
        } catch (Throwable t) {
            AlarmHelper.onError(t);
        }
    }

    public void flushPending() {
        try {
            LogSender.getInstance(context).flush();
        } catch (Throwable t) {
            AlarmHelper.onError(t);
        }
    }

    public void setReportEnabled(boolean enable) {
        try {
            LogSender.getInstance(context).setEnabled(enable);
        } catch (Throwable t) {
            AlarmHelper.onError(t);
        }
    }

    /**
     * Routes through AlarmHelper.sendLog, while sendLogDirect hands the same text straight to
     * LogSender; both first print it at debug level.
     */
    public void sendLog(String log) {
        try {
            Log2.debug("send log : " + log);
            AlarmHelper.sendLog(context, log);
        } catch (Throwable t) {
            AlarmHelper.onError(t);
        }
    }

    public void sendLogDirect(String log) {
        try {
            Log2.debug("send log : " + log);
            LogSender.getInstance(context).send(log);
        } catch (Throwable t) {
            AlarmHelper.onError(t);
        }
    }

    public void writeLog(String log) {
        try {
            AlarmHelper.writeLog(context, log);
        } catch (Throwable t) {
            AlarmHelper.onError(t);
        }
    }
}
