/*
 * Logs to the console, filtered by a numeric level. Each d/i/v/w/e/wtf call checks a flag that
 * setLogLevel derives from that level, then passes the message to printLog. printLog drops the
 * message when console output is off or the tag is empty, and splits text over 2800 characters
 * into chunks. It writes only the 'f' level, through Log.wtf.
 */
package com.baidu.hi.plugin.logcenter.log;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Logcat log.
 */
public final class LogcatLog implements ILog {
	private int LOGCAT_LOG_LEVEL = 2;

	private boolean consoleLogOpen = true;

	@Deprecated
	private boolean needFormat = false;

	private boolean DEBUG = true;
	private boolean INFO = true;
	private boolean WARN = true;
	private boolean ERROR = true;

	/**
	 * Instantiates a new Logcat log.
	 *
	 * @param needFormat the need format
	 */
	public LogcatLog(boolean needFormat) {
		this.needFormat = needFormat;
	}

	private void printLog(char loglevel, @NonNull String tag, @Nullable String msg, @Nullable Throwable tr) {
		if(!consoleLogOpen){
			return;
		}

		if (TextUtils.isEmpty(tag)) {
			return;
		}

		if (msg == null) {
			msg = "NULL";
		} else if (msg.length() > 2800) { // log 条数太多，分多条输出
			List<String> logContent = largeStringToList(msg);
			for (String error : logContent) {
				printLog(loglevel, tag, error, tr);
			}
			return;
		}

		// 只有 wtf 级别输出到控制台
		switch (loglevel) {
			case 'f':
				if (tr != null){
					Log.wtf(tag, msg, tr);
				} else {
					Log.wtf(tag, msg);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void d(String tag, String msg) {
		d(tag, msg, null);
	}

	/**
	 * Sets log level.
	 *
	 * @param level the level
	 */
	public void setLogLevel(int level){
		LOGCAT_LOG_LEVEL = level;

		// A lower level enables more output: 2 enables everything, 4 turns off d and v, 8 also
		// turns off i, 16 leaves only e and wtf, and anything above 16 turns off all output. For
		// example, setLogLevel(8) sets DEBUG and INFO false and WARN and ERROR true.
		DEBUG = LOGCAT_LOG_LEVEL <= 2;
		INFO  = LOGCAT_LOG_LEVEL <= 4;
		WARN  = LOGCAT_LOG_LEVEL <= 8;
		ERROR = LOGCAT_LOG_LEVEL <= 16;
	}

	@Override
	public void e(String tag, String msg) {
		e(tag, msg, null);
	}

	@Override
	public void i(String tag, String msg) {
		i(tag, msg, null);
	}

	@Override
	public void v(String tag, String msg) {
		v(tag, msg, null);
	}

	@Override
	public void w(String tag, String msg) {
		w(tag, msg, null);
	}

	@Override
	public void wtf(String tag, String msg) {
		wtf(tag, msg, null);
	}

	@Override
	public void d(String tag, String msg, Throwable tr) {
		if(DEBUG){
			printLog('d', tag, msg, tr);
		}
	}

	@Override
	public void e(String tag, String msg, Throwable tr) {
		if(ERROR) {
			printLog('e', tag, msg, tr);
		}
	}

	@Override
	public void i(String tag, String msg, Throwable tr) {
		if(INFO) {
			printLog('i', tag, msg, tr);
		}
	}

	@Override
	public void v(String tag, String msg, Throwable tr) {
		// v shares the DEBUG flag, so verbose and debug are always switched on or off together.
		if(DEBUG) {
			printLog('v', tag, msg, tr);
		}
	}

	@Override
	public void w(String tag, String msg, Throwable tr) {
		if(WARN) {
			printLog('w', tag, msg, tr);
		}
	}

	@Override
	public void wtf(String tag, String msg, Throwable tr) {
		if(ERROR) {
			printLog('f', tag, msg, tr);
		}
	}

	public int getLogLevel() {
		return LOGCAT_LOG_LEVEL;
	}

	@Override
	public String getStackTraceString(Throwable tr){
		String exception = "";
		// Any exception from Log.getStackTraceString is swallowed, and the initial value is
		// returned.
		try {
			 exception = Log.getStackTraceString(tr);
		} catch (Exception e){
			// do nothing
		}
		return exception;
	}

	/**
	 * 开启log打印
	 */
	public void setConsoleLogOpen(boolean consoleLogOpen) {
		this.consoleLogOpen = consoleLogOpen;
	}

	public static List<String> largeStringToList(String content) {
		// Example: 6000 characters gives subCounts 2 and chunks of 2800, 2800 and 400. A length
		// that is an exact multiple of 2800 ends with an empty chunk, and text of 2800 characters
		// or fewer comes back as one element.
		int subCounts = content.length() / 2800;
		List<String> res = new ArrayList<>();
		if (subCounts > 0) {
			int index = 0;
			for (int i = 0; i < subCounts; i++) {
				int endIndex = index + 2800;
				res.add(content.substring(index, endIndex));
				index = endIndex;
			}
			res.add(content.substring(index, content.length()));
		} else {
			res.add(content);
		}
		return res;
	}
}
