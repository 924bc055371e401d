package com.baidu.hi.plugin.logcenter;

import com.baidu.hi.plugin.logcenter.log.FileLog;
import com.baidu.hi.plugin.logcenter.log.LogcatLog;

import java.util.List;

/**
 * 日志中心的使用方提供的额外输出端，在默认的 logcat 与主进程文件日志之后加入
 */
public interface ILogCenter {

    /**
     * @param filePath     日志目录
     * @param logFileCount 保留的日志文件数
     * @param needFormat   是否格式化
     * @return 额外的文件日志，可为 null
     */
    List<FileLog> addFileLogs(String filePath, int logFileCount, boolean needFormat);

    /**
     * @return 额外的 logcat 输出，可为 null
     */
    List<LogcatLog> addLogcats();
}
