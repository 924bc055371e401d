// Stand-in for com.baidu.searchbox.logsystem.basic.upload.LogSystemUploaderStrategy (outside SDK).
package com.baidu.searchbox.logsystem.basic.upload;

public class LogSystemUploaderStrategy {
}
