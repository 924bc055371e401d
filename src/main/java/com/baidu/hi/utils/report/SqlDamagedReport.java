/*
 * Captures a database failure as a db_error event. The constructor gathers the error text, the
 * database file size and the disk space of the data directory at once, and buildParams only copies
 * these values. report stores the event with ReportManager.saveLog rather than reportLog.
 * getContent logs each content string it returns.
 */
package com.baidu.hi.utils.report;

import android.os.Environment;
import android.os.StatFs;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ReportManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 数据库失败或者损坏上报
 */
public class SqlDamagedReport extends CommonEventReport {

    public final String dbType;
    public String dbSize;
    public final String diskInfo;
    public static final int ERROR_TYPE_1 = 1;
    public static final int ERROR_TYPE_2 = 2;
    public static final int ERROR_TYPE_3 = 3;
    public static final int ERROR_TYPE_4 = 4;
    public static final int ERROR_TYPE_5 = 5;
    public final int errorType;
    public final String errorMsg;

    public SqlDamagedReport(String type, int errorType, String msg, Throwable throwable) {
        super("db_error", 0);

        this.errorType = errorType;

        // A throwable takes priority: its full stack trace replaces msg, which is then dropped.
        this.errorMsg = throwable != null ? stackTraceOf(throwable) : msg;

        dbType = type;

        try {
            // dbSize stays null when the file is missing or the lookup throws. Otherwise it holds
            // the file length in bytes as a string, such as "1048576".
            File dbPath = HiApplication.getInstance().getDatabasePath(type);
            if (dbPath != null && dbPath.exists()) {
                dbSize = "" + HiApplication.getInstance().getDatabasePath(type).length();
            }
        } catch (Throwable t) {
            LogUtil.e("SqlDamagedReport", "", t);
        }

        // Available and total bytes joined by a slash, for example "2147483648/68719476736" for 2
        // GiB free of 64 GiB.
        diskInfo = this.getAvailableDiskSize() + "/" + this.getTotalDiskSize();
    }

    public static SqlDamagedReport create(String type, int errorType, String msg, Throwable throwable) {
        return new SqlDamagedReport(type, errorType, msg, throwable);
    }

    public void report() {
        ReportManager.getInstance().saveLog(this);
    }

    @Override
    public JSONObject buildParams() {
        JSONObject params = new JSONObject();
        params.put("error_type", errorType);
        params.put("error_msg", errorMsg);
        params.put("db_type", dbType);
        params.put("db_size", dbSize);
        params.put("disk_info", diskInfo);
        return params;
    }

    /**
     * 获取可用磁盘大小
     *
     * @return 磁盘可用大小
     */
    public final long getAvailableDiskSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        // Available blocks times block size; for example, 1000 blocks of 4096 bytes give 4096000.
        // getAvailableBlocksLong counts only the blocks usable by applications.
        return stat.getAvailableBlocksLong() * blockSize;
    }

    /**
     * 获取磁盘总大小
     *
     * @return 磁盘总大小
     */
    public final long getTotalDiskSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        return stat.getBlockCountLong() * blockSize;
    }


    @Override
    public String getContent() {
        String content = super.getContent();
        LogUtil.i("SqlDamagedReport", content);
        return content;
    }

    public static String stackTraceOf(Throwable throwable) {
        StringWriter sw = new StringWriter();

        // Writes the trace, causes included, into a string buffer so it can be sent as text.
        throwable.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
