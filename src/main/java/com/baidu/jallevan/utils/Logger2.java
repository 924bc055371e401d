/*
 * Routes log calls through one static JallevanPhoneEventHandler, filtered by a minimum level. Each
 * convenience method maps to an android.util.Log priority and, when given a Throwable, appends its
 * stack trace after a newline. Until setLogger supplies a handler, every message is dropped. The
 * handler and level are static and shared by all callers.
 */
package com.baidu.jallevan.utils;

import android.util.Log;

import app.jallevan.JallevanPhoneEventHandler;

public class Logger2 {

  public static final String TAG = "h";
  /**
   * Stays null until setLogger is called, and log quietly does nothing while it is null.
   */
  public static JallevanPhoneEventHandler logger;
  /**
   * Holds the value of Log.VERBOSE, the lowest priority, so by default every message passes the
   * filter.
   */
  public static int level = 2;

  // Describes the stack frame five levels up as file.method:line.
  public static String getCallerInfo() {
    StackTraceElement caller = Thread.currentThread().getStackTrace()[5];
    return caller.getFileName() + "." + caller.getMethodName() + ":" + caller.getLineNumber();
  }

  public static void log(int logLevel, String tag, String message) {
    // Priorities rise from VERBOSE (2) to ASSERT (7). For example, after setLevel(Log.WARN), which
    // is 5, info (4) and debug (3) are dropped while error (6) is passed on.
    if (logLevel >= level && logger != null) {
      logger.printLog(logLevel, tag, message);
    }
  }

  public static void wtf(String tag, String message, Throwable error) {
    // ASSERT is the highest priority, so these messages pass any level up to 7.
    log(Log.ASSERT, tag, message + "\n" + getStackTraceText(error));
  }

  public static void debug(String tag, String message) {
    log(Log.DEBUG, tag, message);
  }

  public static void debug(String tag, String message, Throwable error) {
    log(Log.DEBUG, tag, message + "\n" + getStackTraceText(error));
  }

  public static void error(String message) {
    log(Log.ERROR, TAG, message);
  }

  public static void error(String tag, String message) {
    log(Log.ERROR, tag, message);
  }

  public static void error(String tag, String message, Throwable error) {
    log(Log.ERROR, tag, message + "\n" + getStackTraceText(error));
  }

  public static void error(String tag, Throwable error) {
    log(Log.ERROR, tag, getStackTraceText(error));
  }

  public static String getStackTraceText(Throwable error) {
    return Log.getStackTraceString(error);
  }

  public static void info(String tag, String message) {
    log(Log.INFO, tag, message);
  }

  public static void setLogger(JallevanPhoneEventHandler log) {
    logger = log;
  }

  public static void setLevel(int logLevel) {
    level = logLevel;
  }

  public static void verbose(String tag, String message) {
    log(Log.VERBOSE, tag, message);
  }

  public static void warn(String tag, String message) {
    log(Log.WARN, tag, message);
  }

  public static void warn(String tag, String message, Throwable error) {
    log(Log.WARN, tag, message + "\n" + getStackTraceText(error));
  }
}
