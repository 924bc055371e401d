package com.baidu.speechsynthesizer.publicutility;

import android.util.Log;

/**
 * 类<code>SpeechLogger</code>是SDK内部的日志工具类
 */
public class SpeechLogger {
	/** The TAG of SDK log. */
	public static final String LOG_TAG = "SpeechSynthesizer";

	/** The verbose level of SDK log. */
	public static final int SPEECH_LOG_LEVEL_VERBOSE = 0;

	/** The debug level of SDK log. */
	public static final int SPEECH_LOG_LEVEL_DEBUG = 1;

	/** The info level of SDK log. */
	public static final int SPEECH_LOG_LEVEL_INFO = 2;

	/** The warning level of SDK log. */
	public static final int SPEECH_LOG_LEVEL_WARN = 3;

	/** The error level of SDK log. */
	public static final int SPEECH_LOG_LEVEL_ERROR = 4;

	/** turn off SDK log. */
	public static final int SPEECH_LOG_LEVEL_OFF = 5;

	private static int logLevel = SPEECH_LOG_LEVEL_DEBUG;

	/**
	 * 设定log开关
	 * 
	 * @param level
	 *            log开关
	 */
	public static void setLogLevel(int level) {
		logLevel = level;
	}

	/**
	 * 获取log开关
	 * 
	 * @return log开关
	 */
	public static int getLogLevel() {
		return logLevel;
	}

	public static void logV(String message) {
		if (logLevel <= SPEECH_LOG_LEVEL_VERBOSE
				|| Log.isLoggable(LOG_TAG, Log.DEBUG)) {
			Log.v(LOG_TAG + "|" + getCallerLocation(), message);
		}
	}

	public static void logD(String message) {
		if (logLevel <= SPEECH_LOG_LEVEL_DEBUG
				|| Log.isLoggable(LOG_TAG, Log.DEBUG)) {
			Log.d(LOG_TAG + "|" + getCallerLocation(), message);
		}
	}

	public static void logI(String message) {
		if (logLevel <= SPEECH_LOG_LEVEL_INFO
				|| Log.isLoggable(LOG_TAG, Log.DEBUG)) {
			Log.i(LOG_TAG + "|" + getCallerLocation(), message);
		}
	}

	public static void logW(String message) {
		if (logLevel <= SPEECH_LOG_LEVEL_WARN
				|| Log.isLoggable(LOG_TAG, Log.DEBUG)) {
			Log.w(LOG_TAG + "|" + getCallerLocation(), message);
		}
	}

	public static void logE(String message) {
		if (logLevel <= SPEECH_LOG_LEVEL_ERROR
				|| Log.isLoggable(LOG_TAG, Log.DEBUG)) {
			Log.e(LOG_TAG + "|" + getCallerLocation(), message);
		}
	}

	private static String getCallerLocation() {
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		// Index 4 is the code that called logV, logD and the rest. Above it sit the runtime's own
		// frame, Thread.getStackTrace, this method and the log method. A call from anywhere else,
		// or an extra wrapper, reports the wrong place.
		String fileName = stacks[4].getFileName();
		int lineNumber = stacks[4].getLineNumber();
		return fileName + ":" + lineNumber;
	}
}
