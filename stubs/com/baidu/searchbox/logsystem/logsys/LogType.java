// Stand-in for com.baidu.searchbox.logsystem.logsys.LogType (outside SDK).
package com.baidu.searchbox.logsystem.logsys;

public class LogType {
}
