// Stand-in for com.baidu.searchbox.logsystem.logsys.LogFile (outside SDK).
package com.baidu.searchbox.logsystem.logsys;

public class LogFile {
}
