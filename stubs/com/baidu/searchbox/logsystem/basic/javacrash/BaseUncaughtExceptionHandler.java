// Stand-in for com.baidu.searchbox.logsystem.basic.javacrash.BaseUncaughtExceptionHandler (outside SDK).
package com.baidu.searchbox.logsystem.basic.javacrash;

public class BaseUncaughtExceptionHandler {
}
