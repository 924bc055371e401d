// Stand-in for com.baidu.searchbox.logsystem.basic.LogSystemProcessor (outside SDK).
package com.baidu.searchbox.logsystem.basic;

public class LogSystemProcessor {
}
