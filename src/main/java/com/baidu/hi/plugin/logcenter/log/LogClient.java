package com.baidu.hi.plugin.logcenter.log;

import com.baidu.hi.plugin.logcenter.DebugLogUtil;
import com.baidu.hi.plugin.logcenter.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Log client.
 */
public class LogClient {

	/**
	 * Both lists are public and read directly by transactions; writeTaskDoneLog in BaseTransaction
	 * writes to the first entry of fileLogList.
	 */
	public List<LogcatLog> logcatLogList = new ArrayList<>();

    public List<FileLog> fileLogList = new ArrayList<>();

	/**
	 * Add file log.
	 *
	 * @param fileLog the file log
	 */
	public void addFileLog(FileLog fileLog) {
		if (fileLog != null) {
			DebugLogUtil.i("LogClient: add a fileLog " + fileLog.getSuffixType());
			fileLogList.add(fileLog);
		}
	}

	/**
	 * Add file logs.
	 *
	 * @param fileLogs the file logs
	 */
	public void addFileLogs(List<FileLog> fileLogs) {
		if (fileLogs != null) {
			DebugLogUtil.i("LogClient: add fileLogs. Size: " + fileLogs.size());
			fileLogList.addAll(fileLogs);
		}
	}

	/**
	 * Add logcat.
	 *
	 * @param logcatLog the logcat log
	 */
	public void addLogcat(LogcatLog logcatLog) {
		if (logcatLog != null) {
			DebugLogUtil.i("LogClient: add a logcatLog.");
			logcatLogList.add(logcatLog);
		}
	}

	/**
	 * Add logcats.
	 *
	 * @param logcatLogs the logcat logs
	 */
	public void addLogcats(List<LogcatLog> logcatLogs) {
		if (logcatLogs != null) {
			DebugLogUtil.i("LogClient: add logcatLogs. Size: " + logcatLogs.size());
			logcatLogList.addAll(logcatLogs);
		}
	}

	/**
	 * Clear file log.
	 */
	public void clearFileLog(){
		DebugLogUtil.i("LogClient: start to clear file logs.");
		if (fileLogList != null && fileLogList.size() > 0) {
					List<String> filePaths = new ArrayList<>();
					List<FileLog> filelogs = new ArrayList<>();
					for (FileLog fl: fileLogList) {
						// Several entries may share one path, so each path is cleared once,
						// through the first entry seen for it.
						if (!filePaths.contains(fl.getFilePath())){
							filePaths.add(fl.getFilePath());
							filelogs.add(fl);
						}
					}
					for (FileLog fileLog: filelogs) {
						fileLog.clear();
					}
					filePaths.clear();
					filelogs.clear();
			}

	}

	/**
	 * Flush  file log.
	 */
	public void flushHiLog() {
		if (fileLogList != null && fileLogList.size() > 0) {
			for (FileLog fl : fileLogList) {
				// Only HiLog entries are flushed; other file logs are left as they are.
				if (fl instanceof HiLog) {
					((HiLog) fl).appenderFlush(true);
				}
			}
		}
	}

	/**
	 * Gets file log level.
	 *
	 * @return the file log level
	 */
	public int getFileLogLevel() {
		// 16 is returned when no file log is registered. Otherwise the first entry's level is
		// used, on the assumption that all entries share the one level setFileLogLevel gives them.
		int fileLogLevel = 16;
		for (FileLog fl: fileLogList) {
			fileLogLevel = fl.getFileLogLevel();
			break;
		}
		return fileLogLevel;
	}

	/**
	 * Gets logcat level.
	 *
	 * @return the logcat level
	 */
	public int getLogcatLevel() {
		// 16 is returned when no logcat log is registered. Otherwise the first entry's level is
		// used, as setLogcatLevel sets the same level on all entries.
		int logcatLevel = 16;
		for (LogcatLog lcl: logcatLogList) {
			logcatLevel = lcl.getLogLevel();
			break;
		}
		return logcatLevel;
	}

	/**
	 * Gets normal file logs.
	 *
	 * @return the normal file logs
	 */
	public List<FileLog> getNormalFileLogs() {
		// Returns null when no file log is registered, but an empty list when some exist and none
		// is NORMAL, so callers must check both.
		List<FileLog> normalFileLogs = null;
		if (fileLogList != null && fileLogList.size() > 0) {
			normalFileLogs = new ArrayList<>();
			for (FileLog fl: fileLogList) {
				if (fl.getUploadType() == LogConstant.UPLOAD_TYPE.NORMAL) {
					normalFileLogs.add(fl);
					DebugLogUtil.i("LogClient: get normal file log: " + fl.getSuffixType());
				}
			}
		}
		return normalFileLogs;
	}

	/**
	 * Gets periodic file logs.
	 *
	 * @return the periodic file logs
	 */
	public List<FileLog> getPeriodicFileLogs() {
		// Same as getNormalFileLogs: null when the list is empty, an empty list when none is
		// PERIODIC.
		List<FileLog> periodicLogs = null;
		if (fileLogList != null && fileLogList.size() > 0) {
			periodicLogs = new ArrayList<>();
			for (FileLog fl: fileLogList) {
				if (fl.getUploadType() == LogConstant.UPLOAD_TYPE.PERIODIC) {
					periodicLogs.add(fl);
					DebugLogUtil.i("LogClient: get periodic file log: " + fl.getSuffixType());
				}
			}
		}
		return periodicLogs;
	}

	/**
	 * Remove file logs.
	 */
	public void removeFileLogs() {
		DebugLogUtil.i("LogClient: start to remove file logs.");
		if (fileLogList != null && fileLogList.size() > 0) {
			for (FileLog fl: fileLogList) {
				fl.remove();
			}
		}
	}

	/**
	 * Reschedule file log.
	 */
	public void rescheduleFileLog() {
		if (fileLogList != null && fileLogList.size() > 0) {
			String dateTime = DateUtil.getNowDateTime();
			DebugLogUtil.i("LogClient: start to reschedule file logs. DateTime: " + dateTime);
			// When the timestamp is null nothing is closed, so every log stays on its current
			// file.
			if (dateTime != null) {
				for (FileLog fl: fileLogList) {
					// Every log is closed, but HiLog entries are not reopened here.
					fl.close();
					if (!(fl instanceof HiLog)){
						fl.open(dateTime);
					}
				}
			}
		}
	}

	/**
	 * Sets file log level.
	 *
	 * @param fileLogLevel the file log level
	 */
	public void setFileLogLevel(int fileLogLevel) {
		DebugLogUtil.i("LogClient: set fileLogLevel as " + fileLogLevel);
		for (FileLog fl: fileLogList) {
			fl.setFileLogLevel(fileLogLevel);
			}
	}

	/**
	 * Sets log level.
	 *
	 * @param logcatLevel  the logcat level
	 * @param fileLogLevel the file log level
	 */
	public void setLogLevel(int logcatLevel, int fileLogLevel) {
		setLogcatLevel(logcatLevel);
		setFileLogLevel(fileLogLevel);
	}

	/**
	 * Sets logcat level.
	 *
	 * @param logcatLevel the logcat level
	 */
	public void setLogcatLevel(int logcatLevel) {
		DebugLogUtil.i("LogClient: set logcatLevel as " + logcatLevel);
		for (LogcatLog lcl: logcatLogList) {
			lcl.setLogLevel(logcatLevel);
		}
	}

	/**
	 * Initialize.
	 */
	public void initialize() {
		DebugLogUtil.i("LogClient: initialing.");
	}
}
