// Stand-in for com.baidu.searchbox.logsystem.logsys.LogType (crash log system).
package com.baidu.searchbox.logsystem.logsys;

public enum LogType { JAVA_CRASH, NATIVE_CRASH, ANR, OOM }
