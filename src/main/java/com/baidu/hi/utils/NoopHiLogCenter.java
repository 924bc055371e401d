/*
 * Provides a HiLogCenter whose logging, upload and configuration methods do nothing, for places
 * where a log center must exist but no output is wanted. The two accessors that must return
 * objects hand back fixed instances held in fields. One is a Logcat ILog with empty methods; the
 * other is a LogCenter built from a default configuration whose factories supply null instead of
 * log lists. getStackTraceString and getCrashLogPath return null, so callers that use their
 * results must handle null.
 */
package com.baidu.hi.utils;

import androidx.annotation.NonNull;

import com.baidu.hi.plugin.logcenter.ILogCenter;
import com.baidu.hi.plugin.logcenter.LogCenter;
import com.baidu.hi.plugin.logcenter.LogCenterConfiguration;
import com.baidu.hi.plugin.logcenter.log.FileLog;
import com.baidu.hi.plugin.logcenter.log.ILog;
import com.baidu.hi.plugin.logcenter.log.LogcatLog;

import java.util.List;

public class NoopHiLogCenter extends HiLogCenter {

    /**
     * One instance per NoopHiLogCenter, returned by getLogcatLog, so callers logging through it
     * reach empty method bodies instead of Logcat.
     */
    public final ILog logcatLog = new ILog() {

        @Override
        public void v(String tag, String msg) {

        }

        @Override
        public void v(String tag, String msg, Throwable tr) {

        }

        @Override
        public void d(String tag, String msg) {

        }

        @Override
        public void d(String tag, String msg, Throwable tr) {

        }

        @Override
        public void i(String tag, String msg) {

        }

        @Override
        public void i(String tag, String msg, Throwable tr) {

        }

        @Override
        public void w(String tag, String msg) {

        }

        @Override
        public void w(String tag, String msg, Throwable tr) {

        }

        @Override
        public void e(String tag, String msg) {

        }

        @Override
        public void e(String tag, String msg, Throwable tr) {

        }

        @Override
        public void wtf(String tag, String msg) {

        }

        @Override
        public void wtf(String tag, String msg, Throwable tr) {

        }

        @Override
        public String getStackTraceString(Throwable tr) {
            // Returns null rather than a trace string, so callers must not assume they get text
            // back.
            return null;
        }

    };

    /**
     * Built eagerly when the object is created, so getLogCenter never has to construct anything.
     * The ILogCenter callbacks return null for both the Logcat list and the file-log list.
     */
    public final LogCenter logCenter = new LogCenter(new LogCenterConfiguration(), new ILogCenter() {


        @Override
        public List<LogcatLog> addLogcats() {
            return null;
        }

        @Override
        public List<FileLog> addFileLogs(String logPath, int capacityInMB, boolean encrypt) {
            // Ignores the path, capacity and encryption arguments.
            return null;
        }


    });

    /**
     * Log level changes have no effect here.
     */
    @Override
    public void setFileLogLevel(final @NonNull BaseLogCenter.LogLevel logLevel) {

    }

    @NonNull
    @Override
    public LogCenter getLogCenter() {
        // Always the same LogCenter instance for this object, so it is never null, as the
        // annotation states.
        return logCenter;
    }

    @Override
    public @NonNull ILog getLogcatLog() {
        return logcatLog;
    }

    /**
     * Upload requests are dropped, crash uploads included, so nothing is sent through this object.
     */
    @Override
    public void uploadSpecificLog(boolean isForCrash, int start, int end, String extMsg, String reason) {

    }

    @Override
    public String getCrashLogPath() {
        // Returns null instead of a path; callers must check before building a File from it.
        return null;
    }

    @Override
    public void setUploadLogActionName(String fileName) {

    }

    /**
     * From here on every override has an empty body. Flutter, crash, front-end, tagged, voip and
     * lm entries are all dropped without side effects.
     */
    @Override
    public void flutterException(String stack) {

    }

    @Override
    public void crash(String thread, String throwable) {

    }

    @Override
    public void feError(String clazz, String msg, Throwable throwable) {

    }

    @Override
    public void feInfo(String clazz, String msg) {

    }

    @Override
    public void feWarning(String clazz, String msg) {

    }

    @Override
    public void v(String tag, String method, String subMethod, String msg) {

    }

    @Override
    public void v(String tag, String method, String subMethod, String msg, Throwable tr) {

    }

    @Override
    public void d(String tag, String method, String subMethod, String msg) {

    }

    @Override
    public void d(String tag, String method, String subMethod, String msg, Throwable tr) {

    }

    @Override
    public void i(String tag, String method, String subMethod, String msg) {

    }

    @Override
    public void i(String tag, String method, String subMethod, String msg, Throwable tr) {

    }

    @Override
    public void w(String tag, String method, String subMethod, String msg) {

    }

    @Override
    public void w(String tag, String method, String subMethod, String msg, Throwable tr) {

    }

    @Override
    public void e(String tag, String method, String subMethod, String msg) {

    }

    @Override
    public void e(String tag, String method, String subMethod, String msg, Throwable tr) {

    }

    @Override
    public void wtf(String tag, String method, String subMethod, String msg) {

    }

    @Override
    public void wtf(String tag, String method, String subMethod, String msg, Throwable tr) {

    }

    @Override
    public void voipError(String method, String msg, Throwable tr) {

    }

    @Override
    public void voipDebug(String method, String msg) {

    }

    @Override
    public void voipWarning(String method, String msg) {

    }

    @Override
    public void voipInfo(String method, String msg) {

    }

    @Override
    public void voipSdkError(String method, String msg, Throwable tr) {

    }

    @Override
    public void voipSdkDebug(String method, String msg) {

    }

    @Override
    public void voipSdkWarning(String method, String msg) {

    }

    @Override
    public void voipSdkInfo(String method, String msg) {

    }

    /**
     * Level, capacity and file name changes are ignored, the same as in setFileLogLevel.
     */
    @Override
    public void changeFileLogLevel(@NonNull BaseLogCenter.LogLevel logLevel, int capacityInMB, String fileName) {

    }

    @Override
    public void lme(String tag, String errorMsg, Throwable tr) {

    }

    @Override
    public void lm(String className, String message) {

    }

}
